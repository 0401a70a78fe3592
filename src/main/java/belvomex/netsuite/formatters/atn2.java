package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class atn2 extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='ATN2 ( float_expression1 , float_expression2 )' desc='Returns the angle, in radians, between the positive x-axis and the ray from the origin to the point (y, x), where x and y are the values of the two specified float expressions.'><ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string /><input name='float_expression1' desc='An expression of a float number.' required='true' /><input name='float_expression2' desc='An expression of a float number.' required='true' /><output desc='The angle in radians between the 2 numbers.' xs:type='double'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 2)
    {
      throw new RSBException("ATN2", "Formatter accepts 2 valued parameter.");
    }
    // The same one-element array is reused for both parses, so each result is copied out before
    // the next parse overwrites it.
    double[] number = new double[1];
    if (!SqlFunctions.tryParseDouble(args[0], number))
      SqlFunctions.reportInvalidNumber("ATN2", args[0]);
    double y = number[0];
    if (!SqlFunctions.tryParseDouble(args[1], number))
      SqlFunctions.reportInvalidNumber("ATN2", args[1]);
    double x = number[0];
    // The first argument is y and the second x, matching Math.atan2's order: ["1","0"] gives
    // 1.5707963267948966 and ["0","-1"] gives 3.141592653589793.
    return "" + Math.atan2(y, x);
  }
}
