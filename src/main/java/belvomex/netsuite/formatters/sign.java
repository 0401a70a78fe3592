/*
 * Returns the sign of one numeric argument as the string "1", "0" or "-1", parsing it through
 * NumericUtil.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumericUtil;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class sign extends function implements RSBFormatter{

  public String info() {
    return "<rsb:info title='SIGN ( numeric_expression )' desc='Returns the positive (+1), zero (0), or negative (-1) sign of the specified expression.'>"
        + "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />"
        + "<input name='numeric_expression' desc='An expression of the exact numeric or approximate numeric data type category, except for the bit data type.' required='true' />"
        + "<output desc='The positive (1), zero (0), or negative (-1).' xs:type='int'/>" + "</rsb:info>";
  }

  public String format(String[] args) throws RSBException{
    if (args.length != 1)
      throw new RSBException("SIGN", "Formatter accepts 1 valued parameter.");
    double[] out = new double[1];
    // out[0] holds the parsed number when tryParseDouble succeeds; failure goes to
    // NumericUtil.invalidDoubleArgument.
    if (!NumericUtil.tryParseDouble(args[0], out))
      NumericUtil.invalidDoubleArgument("SIGN", args[0]);
    // Zero is tested first, and -0.0 == 0 is true, so negative zero also gives "0".
    if (out[0] == 0)
      return "0";
    if (out[0] < 0)
      return "-1";
    return "1";
  }
};
