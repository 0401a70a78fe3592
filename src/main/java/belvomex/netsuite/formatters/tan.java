/*
 * Computes the tangent of one numeric argument and returns it as a decimal string. The info method
 * supplies the descriptor markup. The format method parses args[0] through FloatParser into a
 * one-element array and then applies Math.tan.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.FloatParser;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class tan extends function implements RSBFormatter{

	public tan(){
	}
	
	public String info(){
		return
		    "<rsb:info title='TAN ( float_expression )'" + 
		        " desc='Returns the tangent of the input expression.'>" +
		            "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />"+ 
			    "<input name='float_expression' desc='An expression of type float.' required='true' />"+
			    "<output desc='The tangent of the input expression.' xs:type='double'/>" +
			"</rsb:info>";
	}
		
    @Override
    public String format(String[] args) throws RSBException {
        // Only a missing argument is rejected; any arguments after the first are ignored.
        if(args.length < 1)
        {
            throw new RSBException("TAN","Formatter accepts 1 valued parameter.");
        }
        // The one-element array acts as an out parameter that FloatParser.parse fills when it
        // reports success.
        double[] number = new double[1];
        if (!FloatParser.parse(args[0], number))
        {
            FloatParser.invalid("TAN", args[0]);
        }
        // Math.tan treats the value as radians, so an input of "0" yields "0.0".
        return Double.toString(Math.tan(number[0]));		
    }
}
