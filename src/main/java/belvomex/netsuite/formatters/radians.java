package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class radians extends function implements RSBFormatter { 
	  public String info() { 
			return "<rsb:info title='RADIANS ( numeric_expression )' desc='Returns radians when a numeric expression, in degrees, is entered.'>" +
		      "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
		      "<input name='numeric_expression' desc='an expression of the exact numeric or approximate numeric data type category, except for the bit data type.' required='true' />" +
		      "<output desc='The corresponding angle in radians for an angle specified in degrees.' xs:type='double'/>" +
		      "</rsb:info>"; 
	  } 

	  @Override
	  public String format(String[] args)
	    throws RSBException
	  { 
	    if (args.length != 1) throw new RSBException("RADIANS", "Formatter accepts 1 valued parameter."); 
	    double[] d = new double[1];
	    if (!SqlFunctions.tryParseDouble(args[0], d))
	    	SqlFunctions.reportInvalidNumber("RADIANS", args[0]);
	    return Math.toRadians(d[0])+""; 	    
	  } 
}
