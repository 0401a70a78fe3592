package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class power extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='POWER ( float_expression , y )' desc='Returns the value of the specified expression to the specified power.'><ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string /><input name='float_expression' desc='An expression of a float number.' required='true' /><input name='y' desc='The power to which to raise float_expression.' required='true' /><output desc='The value of float_expression raised to the power y.' xs:type='double'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 2)
    {
      throw new RSBException("POWER", "Formatter accepts 2 valued parameter.");
    }
    double[] number = new double[1];
    if (!SqlFunctions.tryParseDouble(args[0], number))
      SqlFunctions.reportInvalidNumber("POWER", args[0]);
    double x = number[0];
    if (!SqlFunctions.tryParseDouble(args[1], number))
      SqlFunctions.reportInvalidNumber("POWER", args[1]);
    return "" + Math.pow(x, number[0]);
  }
}
