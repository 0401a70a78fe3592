package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class atan extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='ATAN ( float_expression )' desc='Returns the angle in radians whose tangent is a specified float expression. This is also called arctangent.'><ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string /><input name='float_expression' desc='An expression of a float.' required='true' /><output desc='The angle in radians.' xs:type='double'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 1)
    {
      throw new RSBException("ATAN", "Formatter accepts 1 valued parameter.");
    }
    double[] number = new double[1];
    if (!SqlFunctions.tryParseDouble(args[0], number))
      SqlFunctions.reportInvalidNumber("ATAN", args[0]);
    // Math.atan accepts any double and returns a value between -pi/2 and pi/2, so no range check
    // is needed; "1" yields 0.7853981633974483.
    return "" + Math.atan(number[0]);
  }
}
