/*
 * Implements DEGREES as a function. format requires exactly one argument, parses it as a double
 * through SqlMath and returns the radian-to-degree conversion as text.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.SqlMath;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class degrees extends function implements RSBFormatter { 
	  public String info() { 
			return "<rsb:info title='DEGREES ( numeric_expression )' desc='Returns the corresponding angle in degrees for an angle specified in radians.'>" +
		      "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
		      "<input name='numeric_expression' desc='an expression of the exact numeric or approximate numeric data type category, except for the bit data type.' required='true' />" +
		      "<output desc='The corresponding angle in degrees for an angle specified in radians.' xs:type='double'/>" +
		      "</rsb:info>"; 
	  } 
	  @Override
	  public String format(String[] args)
	    throws RSBException
	  { 
	    if (args.length != 1) throw new RSBException("DEGREES", "Formatter accepts 1 valued parameter."); 
	    // This one-element array acts as an out-parameter that tryParseDouble fills with the
	    // parsed number.
	    double[] d = new double[1];
	    if (!SqlMath.tryParseDouble(args[0], d))
	    	SqlMath.reportInvalidDouble("DEGREES", args[0]);
	    
	    // Appending the empty string turns the double into text through Java string conversion.
	    return SqlMath.toDegrees(d[0])+""; 	    
	  } 
}
