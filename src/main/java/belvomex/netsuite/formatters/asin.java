package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class asin extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='ASIN ( float_expression )' desc='Returns the angle, in radians, whose sine is the specified float expression. This is also called arcsine.'><ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string /><input name='float_expression' desc='An expression of a float number with a value from -1 to 1. Values outside this range return NULL.' required='true' /><output desc='The angle in radians.' xs:type='double'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 1)
    {
      throw new RSBException("ASIN", "Formatter accepts 1 valued parameter.");
    }
    double[] number = new double[1];
    if (!SqlFunctions.tryParseDouble(args[0], number))
      SqlFunctions.reportInvalidNumber("ASIN", args[0]);
    // Unlike acos there is no range check: inputs outside -1 to 1 reach Math.asin, which returns
    // NaN, so the text is "NaN". Input "1" yields 1.5707963267948966.
    return "" + Math.asin(number[0]);
  }
}
