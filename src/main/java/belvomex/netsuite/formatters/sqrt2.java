/*
 * Parses its first argument as a double and returns its square root as Java's default double text,
 * for example "9" gives "3.0"; arguments after the first are ignored.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumberParser;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class sqrt2 extends function  implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='SQRT ( float_expression )' desc='Returns the square root of the specified float value.'>" +
		"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
		"<input name='float_expression' desc='An expression of type float.' required='true' />" +
		"<output desc='The square root of the specified float expression.' xs:type='double'/>" +
		"</rsb:info>";
	}
	 
	@Override
	public String format(String[] args) throws RSBException
	{
		if (args.length < 1)
			throw new RSBException("SQRT","Formatter accepts at least 1 valued parameter.");
		double[] number = new double[1];
		// number[0] is read after tryParse succeeds, so the one-slot array carries the parsed
		// value out; unparsable text is handed to NumberParser.reject.
		if (!NumberParser.tryParse(args[0], number))
			NumberParser.reject("SQRT", args[0]);
		// A negative input yields NaN, which prints as "NaN".
		return Math.sqrt(number[0])+"";
	}
}
