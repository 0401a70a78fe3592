/*
 * Returns the square root of the attribute value. The value is read as a double with 0.0 passed as
 * the fallback, and the result is formatted by Converter.formatDouble.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class sqrt extends SingleValueNotNullFormatter  implements RSBFormatter
{
	public String info()
	{
		return 	"<rsb:info title='[rss:attr | " + Converter.functionName(this) + "()]' " +
		"desc='Returns the square root of the numeric attribute value.'>" +
		"<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
		"<output desc='The square root of the attribute value.'/>" +
		"</rsb:info>"; 
	}

	@Override
	public String format(String value, String[] args) throws RSBException
	{
		double operand = Converter.toDouble(value, 0.0);
		// Math.sqrt gives NaN for a negative operand.
		return Converter.formatDouble(Math.sqrt(operand));
	}
}
