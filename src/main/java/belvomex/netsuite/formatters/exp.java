/*
 * Returns e raised to the single argument as a string, after SqlMath parses the argument as a
 * double; info() supplies the formatter's descriptive metadata.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.SqlMath;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class exp  extends function implements RSBFormatter { 
  public String info() { 
      return "<rsb:info title='EXP ( float_expression )' desc='Returns the exponential value of the specified float expression. EXP(LOG(20)) is 20.'>" +
      "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
      "<input name='float_expression' desc='An expression of type float.' req=true />" +
      "<output desc='The exponent of a number.' xs:type='float'/>" +
      "</rsb:info>"; 
  } 
    @Override
  public String format(String[] args)
    throws RSBException 
  { 
    // Any count but one is rejected before parsing.
    if (args.length != 1) throw new RSBException("EXP", "Formatter accepts 1 valued parameter."); 
    // One-element array serves as the out parameter that tryParseDouble fills.
    double[] f = new double[1];
    if (!SqlMath.tryParseDouble(args[0], f))
    	SqlMath.reportInvalidDouble("EXP", args[0]);

    // String concatenation renders the double, so an input of 0 yields "1.0".
    return Math.pow(Math.E, f[0])+""; 
  } 
}
