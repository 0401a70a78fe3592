/*
 * Computes a logarithm from the string arguments, returned as a decimal string. The first argument
 * is the number and the optional second argument is the base, which defaults to e. Both are parsed
 * through NumberArgs, which reports unparsable input to reject, and the result is formed by
 * dividing natural logarithms.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumberArgs;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class log extends function implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'LOG ( float_expression [, base ] )\' desc=\'Returns the " + 
			"natural logarithm of the specified float expression.\'>" + 
			"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
			"<input name=\'float_expression\' desc=\'An expression of a float.\' " + 
				"required=\'true\' />" +
			"<input name=\'base\' desc=\'Optional integer argument that sets the base for the " +
				"logarithm.\'/>" +
			"<output desc=\'The natural logarithm.\' xs:type=\'double\'/>" + 
			"</rsb:info>";
	}
	
  @Override
  public String format(String[] args) throws RSBException
  {
  	if (args.length < 1)
  	{
  		throw new RSBException("LOG","Formatter accepts at least 1 valued parameter.");
  	}
  	
  	// A one-element array receives each parsed value, and the same array is reused for the base
  	// after the number has been copied out at the next step.
  	double[] result = new double[1];
    double base = Math.E;
    
  	if (!NumberArgs.parseInto(args[0], result))
  	{
  		NumberArgs.reject("LOG",args[0]);
  	}

    // The number is read here because parsing the base below overwrites result[0].
    double number = result[0];
    
    if (args.length > 1)
    {
    	if(!NumberArgs.parseInto(args[1], result))
    	{
    		NumberArgs.reject("LOG",args[1]);
    	}
    	
    	base = result[0];
    }
  	
  	// Uses change of base, so log(8, 2) becomes ln 8 / ln 2 = 3, while the default base e leaves
  	// ln x unchanged.
  	return "" + (Math.log(number) / Math.log(base));
	}
}
