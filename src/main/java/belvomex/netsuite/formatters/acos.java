package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class acos extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='ACOS ( float_expression )' desc='Returns the angle, in radians, whose cosine is the specified float expression; also called arccosine.'><ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string /><input name='float_expression' desc='A float number with a value from -1 to 1. Values outside this range return NULL.' req=true /><output desc='The angle in radians.' xs:type='double'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 1)
    {
      throw new RSBException("ACOS", "Formatter accepts 1 valued parameter.");
    }
    double[] number = new double[1];
    if (!SqlFunctions.tryParseDouble(args[0], number))
      SqlFunctions.reportInvalidNumber("ACOS", args[0]);
    // Inputs below -1 or above 1 return a Java null rather than text, matching the NULL promised
    // in info(). For example "1.5" gives null, while "0.5" gives about 1.0472.
    if ((-1.0F > number[0]) || (number[0] > 1.0F))
      return null;
    return "" + Math.acos(number[0]);
  }
}
