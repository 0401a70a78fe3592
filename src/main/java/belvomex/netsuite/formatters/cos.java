/*
 * Parses its first argument as an angle in radians and returns its cosine as a decimal string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumberParser;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class cos extends function implements RSBFormatter{
  public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='COS ( float_expression )' desc='Returns the trigonometric cosine of the specified angle, in radians, in the specified expression.'>");
		sb.append("<ns prefix=SqlMath        name=http://www.formatlib.example/formatters/string />");
		
		sb.append("<input name='float_expression' desc='An expression of type float.' required='true' />");
		
		sb.append("<output desc='The trigonometric cosine of the specified angle in radians.' xs:type='double'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	if(args.length < 1) throw new RSBException("COS", "Formatter accepts at least 1 valued parameter.");
	// The one-element array receives the number parsed by NumberParser.tryParse. A failed parse is
	// handed to NumberParser.reportInvalidNumber with the function name.
	double[] v = new double[1];
	if(!NumberParser.tryParse(args[0], v)) NumberParser.reportInvalidNumber("COS", args[0]);
    // Java's double-to-string conversion decides the text, so an input of 0 yields "1.0".
    return ""+Math.cos(v[0]);
  }
}
