/*
 * Returns the sine of one numeric argument, taken as radians, as a string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumericUtil;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class sin extends function implements RSBFormatter{

  public String info() {
    return "<rsb:info title='SIN ( float_expression )' desc='Returns the trigonometric sine of the specified angle, in radians.'>"+
        "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />"+ 
     	"<input name='float_expression' desc='An expression of type float.' required='true' />"+ 
		"<output desc='The trigonometric sine.' xs:type='double'/>"+ "</rsb:info>";
  }
  
	public String format(String[] args) throws RSBException{
	if(args.length != 1)
	  	throw new RSBException("SIN", "Formatter accepts 1 valued parameter.");
	double[] out = new double[1];
	// Parsing goes through NumericUtil, with invalidDoubleArgument called when it fails.
	if(! NumericUtil.tryParseDouble(args[0], out))
	  	NumericUtil.invalidDoubleArgument("SIN", args[0]);
	// The double is turned into text by string concatenation, so an angle of 0 gives "0.0".
	return Math.sin(out[0])+"";
  }
};
