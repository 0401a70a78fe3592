/*
 * Parses its first argument as a double and returns its square as Java's default double text, for
 * example "3" gives "9.0"; arguments after the first are ignored.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumberParser;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class square extends function  implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='SQUARE ( float_expression )' desc='Returns the square of the specified float value.'>" +
		"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
		"<input name='float_expression' desc='An expression of type float.' required='true' />" +
		"<output desc='The square of the specified float value.' xs:type='double'/>" +
		"</rsb:info>";
	}
	 
	@Override
	public String format(String[] args) throws RSBException
	{
		if (args.length < 1)
			throw new RSBException("SQUARE","Formatter accepts at least 1 valued parameter.");
		double[] number = new double[1];
		// number[0] is read after tryParse succeeds; unparsable text is handed to
		// NumberParser.reject.
		if (!NumberParser.tryParse(args[0], number))
			NumberParser.reject("SQUARE", args[0]);
		// Large inputs overflow, so "1e200" yields "Infinity".
		return (number[0] * number[0])+"";
	}
}
