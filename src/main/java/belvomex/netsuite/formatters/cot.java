/*
 * Parses its first argument as an angle in radians and returns the cotangent as a decimal string,
 * computed as cosine divided by sine.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumberParser;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class cot extends function implements RSBFormatter{
  public String info(){
	StringBuffer sb = new StringBuffer();
	
	sb.append("<rsb:info title='COT ( float_expression )' desc='Returns the trigonometric cotangent of the specified angle, in radians, in the specified float expression.'>");
	sb.append("<ns prefix=SqlMath        name=http://www.formatlib.example/formatters/string />");
	
	sb.append("<input name='float_expression' desc='An expression of type float.' required='true' />");
	
	sb.append("<output desc='Returns the trigonometric cotangent of the specified angle.' xs:type='double'/>");
	
	sb.append("</rsb:info>");
	
	return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	// Arguments after the first are ignored.
	if(args.length < 1) throw new RSBException("COT", "Formatter accepts 1 valued parameter.");
	double[] v = new double[1];
	if(!NumberParser.tryParse(args[0], v)) NumberParser.reportInvalidNumber("COT", args[0]);
    // The division runs before the string concatenation. Where the sine is exactly 0, as for an
    // input of 0, double division gives "Infinity" rather than an error.
    return ""+Math.cos(v[0])/Math.sin(v[0]);
  }
}
