package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class ceiling2 extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='CEILING ( numeric_expression )' desc='Returns the smallest integer greater than, or equal to, the specified numeric expression.'><ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string /><input name='numeric_expression' desc='An expression of the exact numeric or approximate numeric data type category, except for the bit data type.' required='true' /><output desc='The smallest integer greater than, or equal to, the specified numeric expression.' xs:type='int'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    // Unlike the other single-argument SQL-style formatters here, this accepts more than one
    // argument; everything after args[0] is ignored.
    if (args.length < 1)
    {
      throw new RSBException("CEILING", "Formatter accepts at least 1 valued parameter.");
    }
    double[] number = new double[1];
    if (!SqlFunctions.tryParseDouble(args[0], number))
      SqlFunctions.reportInvalidNumber("CEILING", args[0]);
    // The text form comes from string concatenation, so it follows whatever type
    // SqlFunctions.ceiling returns.
    return "" + SqlFunctions.ceiling(number[0]);
  }
}
