/*
 * Formats the attribute value as a US-style decimal with a fixed number of fraction digits, two by
 * default. format reads the count, converts the value to double, rounds it and hands it to a
 * NumberFormat.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class decimal extends SingleValueNotNullFormatter implements RSBFormatter 
{	
	public String info() {
		return "<rsb:info title='[rss:attr | decimal([count])]' desc='Returns the numeric value, formatted as a decimal number.'>" 
		+ "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" 
		+ "<input name='count' desc='Indicates how many places to the right of the decimal are displayed.' default='2'/>" 
		+ "<output desc='The original value formated as decimal.'/>" 
		+ "</rsb:info>"; 
	} 
	
	@Override 
	public String format(String str, String[] args) throws RSBException { 
		int decNum = 2; 
		double value = 0.0; 
						
		if(args!=null && args.length > 0) { decNum = Converter.toInt(args[0], 2);	} 
		
		value = Converter.toDouble(str, 0.0); 
		// Locale.US fixes the dot as the decimal separator and the comma for grouping, so 1234.5
		// with count 2 prints as 1,234.50.
		NumberFormat formatter = NumberFormat.getInstance(Locale.US); 
		// A negative count skips both the digit settings and the rounding, which leaves the
		// formatter's defaults in place.
		if (decNum >= 0)
		{
			formatter.setMaximumFractionDigits(decNum); 
			formatter.setMinimumFractionDigits(decNum);
			// Going through Double.toString keeps the short decimal text, so 2.675 rounds half up
			// to 2.68 instead of following its binary value.
			value = new BigDecimal(Double.toString(value)).setScale(decNum, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		return formatter.format(value); 
	} 
	
}
