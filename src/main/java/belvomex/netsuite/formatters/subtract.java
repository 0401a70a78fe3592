/*
 * Subtracts the first argument from the attribute value, reading both as doubles, and formats the
 * difference with Converter.formatDouble.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class subtract extends SingleValueNotNullFormatter  implements RSBFormatter
{
	public String info()
	{
		return  "<rsb:info title='[rss:attr | " + Converter.functionName(this) + "([value])]' " +
		"desc='Returns the difference between the numeric attribute value and the value specified by the parameter.'>" +
		"<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
		"<input name='value' desc='The numeric value to subtract the attribute value by.' default='1' />" +
		"<output desc='Result of subtracting the specified parameter value from the attribute value .'/>" +
		"</rsb:info>"; 
	}

	@Override
	public String format(String value, String[] args) throws RSBException
	{
		// With no argument the operand is 1, so an attribute of 10 yields 9, and an unparseable
		// argument also passes 1 as the fallback.
		double operand = 1.0;
		if (args != null && args.length > 0)
			operand = Converter.toDouble(args[0], 1.0);
		return Converter.formatDouble(Converter.toDouble(value, 0.0)-operand);
	}
}
