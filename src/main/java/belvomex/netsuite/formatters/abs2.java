package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class abs2 extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='ABS ( numeric_expression )' desc='Returns the absolute (positive) value of the specified numeric expression.'><ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string /><input name='numeric_expression' desc='An expression of the exact numeric or approximate numeric data type category, except for the bit data type.' required='true' /><output desc='The absolute (positive) value of the specified numeric expression.' xs:type='double'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 1)
    {
      throw new RSBException("ABS", "Formatter accepts 1 valued parameter.");
    }
    // One-element array used as an out parameter that tryParseDouble fills with the parsed number.
    double[] number = new double[1];
    if (!SqlFunctions.tryParseDouble(args[0], number))
      SqlFunctions.reportInvalidNumber("ABS", args[0]);
    // Concatenation uses Java's own double text form rather than Converter.formatDouble, so "-2"
    // yields "2.0".
    return "" + Math.abs(number[0]);
  }
}
