/*
 * Returns a run of spaces whose length is given by its single argument.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class space extends function  implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='SPACE(repeatcount)' desc='Returns a string of repeated spaces.'>" +
		"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
		"<input name='repeatcount' desc='The number of spaces.' required='true' />" +
		"<output desc='The string of repeated spaces.'/>" +
		"</rsb:info>";
	}

	@Override
	public String format(String[] args) throws RSBException
	{
		if (args.length != 1) 
			throw new RSBException(Converter.functionName(this),"Formatter accepts 1 valued parameter.");

		// No value returns an empty string.
		if (args[0] == null)
			return "";
		else {
			int count = 0;
			// A non-numeric argument leaves count at 0, so it yields an empty string, just as a
			// null, zero or negative count does.
			try { count = Integer.parseInt(args[0]); } catch (Exception ex) {  }
			String str = "";
			// Appends one space per pass, so a count of 3 runs the loop three times and returns
			// three spaces.
			while (count > 0)
			{
				str += ' ';
				count--;
			}
			return str;
		}
	}
}
