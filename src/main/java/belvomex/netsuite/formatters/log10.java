/*
 * Computes the base-10 logarithm of the first argument in the manner of SQL LOG10. It parses the
 * argument through NumberArgs.parseInto into a one-element array and calls NumberArgs.reject when
 * parsing reports failure. It returns Math.log10 of the parsed number as a decimal string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumberArgs;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class log10 extends function implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'LOG10 ( float_expression )\' desc=\'Returns the base-10 logarithm " + 
					"of the specified float expression.\'>" + 
					"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
					"<input name=\'float_expression\' desc=\'An expression of type float.\' " + 
						"required=\'true\' />" +
					"<output desc=\'The base-10 logarithm of the specified float expression.\' " +
						"xs:type=\'double\'/>" +
				"</rsb:info>";
	}
	
  @Override
  public String format(String[] args) throws RSBException
  {
  	if (args.length < 1)
  	{
  		throw new RSBException("LOG10","Formatter accepts at least 1 valued parameter.");
  	}
  	
  	// This one-element array serves as the out-parameter that parseInto fills with the parsed
  	// number.
  	double[] result = new double[1];
  	
  	if (!NumberArgs.parseInto(args[0], result))
  	{
  		NumberArgs.reject("LOG10",args[0]);
  	}

  	// Math.log10 gives NaN for negative input and -Infinity for zero, and "" + double prints 100
  	// as "2.0".
  	return "" + Math.log10(result[0]);
	}

}
