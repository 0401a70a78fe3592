/*
 * Formats a number as right-aligned text of a fixed width, like SQL STR: value, width (default 10)
 * and decimal count (capped at 16) are parsed, the value is rounded half up to the decimals that
 * fit, and spaces pad the left. A too-wide whole part becomes asterisks; width 0 returns null.
 */
package belvomex.netsuite.formatters;

import java.math.BigDecimal;
import java.math.RoundingMode;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class str extends function  implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='STR ( float_expression [ , length [ , decimal ] ] )' " +
		"desc='Returns character data converted from numeric data. " +
		"Example: STR(123.45, 6, 1) returns 123.5.'>" +
		"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
		"<input name='float_expression' desc='Is an expression of approximate numeric " +
		"(float) data type with a decimal point.' req='true' />" +
		"<input name='length' desc='Optional total length to return. " +
		"This includes decimal point, sign, digits, and spaces. The " +
		"default is 10.'/>" +
		"<input name='decimal' desc='Optional number of places to the " +
		"right of the decimal point. decimal must be less than or " +
		"equal to 16.'/>" +
		"<output desc='The string.'/>" +
		"</rsb:info>";
	}
	 
	@Override
	public String format(String[] args) throws RSBException
	{
		double i = 0;
		if (args.length < 1)
			throw new RSBException("STR","Formatter accepts at least 1 valued parameter.");
		if (args.length > 3)
			throw new RSBException("STR","Formatter accepts at most 3 valued parameter.");
		try {
			i = Double.parseDouble(args[0]);			
		} catch (Exception ex) {
			throw new RSBException("STR","You must provide a number to convert.");
		}
		// get the length (default is 10)
		int len = 10;
		if (args.length > 1) {
			len = -1;			
			try {
				len = Integer.parseInt(args[1]);			
			} catch (Exception ex) { }
			// An unparsable length stays -1 and is rejected here along with any negative one.
			if (len < 0)
				throw new RSBException("STR","You must provide a positive number for length.");
		}
		if (len == 0)
			return null;

		// get the decimal (default is none)
		int dec = -1;
		if (args.length > 2) {
			try {
				dec = Integer.parseInt(args[2]);			
			} catch (Exception ex) { }
			if (dec < 0) 
				throw new RSBException("STR","You must provide a positive number for decimal.");
	
			// cap out our decimal
			if (dec > 16)
				dec = 16;
		}

		String ret = "";
		// The sign is written separately and uses one column of the width; padLeft adds
		// ret.length() back, so the total width is still the requested one.
		if (i < 0) {
			ret = "-";
			i = Math.abs(i);
			len--;			
		}
			
		// round at the decimals that fit, so a carry reaches the whole part
		int room = len - longToString(floorToLong(i)).length() - 1;
		// BigDecimal cannot hold NaN or infinity, so those skip rounding.
		if (Double.isFinite(i))
			i = roundToScale(dec <= 0 || room < 1 ? 0 : Math.min(room, dec), i);
		long head = floorToLong(Math.floor(i));
		// STR(12345, 3) has five whole digits for a width of 3 and returns "***".
		if (longToString(head).length() > len)
		{
			// the integer part does not fit: fill the length with asterisks
			String stars = "";
			while (len-- > 0)
				stars += "*";
			return stars;
		}
		
		String headr = longToString(head);
		int extra = len - headr.length();
		if (dec <= 0)
			return padLeft(ret+headr, len + ret.length());
		else if (extra <= 1)
			return padLeft(ret+headr, len + ret.length());
		else 
		{
			extra--;
			// compute value after dec
			headr+=".";
			// make sure we fit the len in place
			double dval = (i % 1d);
			// Rounding again trims binary residue that i % 1 can leave.
			dval = roundToScale(dec, dval);
			int scale = Math.min(extra, dec);
			// Adding 1 keeps leading zeros: 0.05 at scale 2 gives 105, and dropping its first
			// digit leaves "05".
			long tail = Math.round((dval+1) * Math.pow(10, scale)); 
			headr += longToString(tail).substring(1);
		}
		
		return padLeft(ret+headr, len + ret.length());
	}

    /**
     * longValue truncates toward zero and clamps values outside the long range.
     */
    private static long floorToLong(double floor) {
        return new Double(floor).longValue();
    }

    private static String longToString(long head) {
        return ""+head;
    }

    private static double roundToScale(int dec, double dval) {
        return BigDecimal.valueOf(dval).setScale(dec, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Right-justifies with spaces to the given width; a longer value is not cut.
     */
    private static String padLeft(String value, int length) {
        return String.format("%" + length + "s", value);
    }
}
