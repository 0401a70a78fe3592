/*
 * Rounds or truncates a number to a given length, SQL ROUND style, and prints it with the same
 * count of decimals as the input text. It counts the digits after the dot, parses the number,
 * length and optional function flag through NumericUtil, rounds the value to its own digit count
 * first and then rounds or truncates to the requested length. The output pattern is built with
 * replicate, so the decimals shown follow the input, not the requested length.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumericUtil;

import java.text.DecimalFormat;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class round2 extends function implements RSBFormatter {

  public String info() {
    return "<rsb:info title='ROUND ( numeric_expression , length [ ,function ] )'"
        + " desc='Returns a numeric value, rounded to the specified length or precision.'>"
        + "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />"
        + "<input name='numeric_expression' desc='An expression of a number.' required='true' />"
        + "<input name='length' desc='The precision to which numeric_expression is to be rounded.' required='true' />"
        + "<input name='function' desc='Optional type of operation to perform. When function is omitted or has a value of 0 (default), numeric_expression is rounded. When a value other than 0 is specified, numeric_expression is truncated.' />"
        + "<output desc='The absolute (positive) value of the specified numeric expression.' xs:type='double'/>" + "</rsb:info>";
  }

  public String format(String[] args) throws RSBException{
    if (args.length < 2)
      throw new RSBException("ROUND", "Formatter accepts at least 2 valued parameter.");
    if (args.length > 3)
      throw new RSBException("ROUND", "Formatter accepts at most 3 valued parameter.");
    // digCount counts every character after the first dot, e.g. 5 for "3.14159", and sets how many
    // decimals are printed.
    int dotPos = args[0].indexOf('.');
    int digCount = 0;
    if (dotPos > -1)
      digCount = args[0].substring(dotPos+1).length();
    double[] out = new double[1];
    // NumericUtil.invalidDoubleArgument and invalidIntArgument are called only when parsing fails;
    // out, intOut and funcOut receive the parsed values.
    if (!NumericUtil.tryParseDouble(args[0], out))
      NumericUtil.invalidDoubleArgument("ROUND", args[0]);
    int[] intOut = new int[1];
    if (!NumericUtil.tryParseInt(args[1], intOut))
      NumericUtil.invalidIntArgument("ROUND", args[1]);
    // The third argument is optional; when it is absent the value is rounded.
    boolean isTruncate = false;
    int[] funcOut = new int[1];
    if (args.length > 2){
      if (!NumericUtil.tryParseInt(args[2], funcOut))
        NumericUtil.invalidIntArgument("ROUND", args[2]);
      // any non-zero function value selects truncation
      if (funcOut[0] != 0)
        isTruncate = true;
    }
    // The parsed double is first rounded to the digit count it was written with, and the requested
    // rounding or truncation is applied to that result.
    double roundDigits = NumericUtil.round(digCount, out[0]);
    if (isTruncate)
      roundDigits = NumericUtil.truncate(intOut[0], roundDigits);
    else
      roundDigits = NumericUtil.round(intOut[0], roundDigits);
    // "#" prints nothing for a zero integer part, so a zero result switches to "0" to give "0.00"
    // rather than ".00".
    String format = "#";
    if (roundDigits == 0.0)
      format = "0";
    // For "3.14159" with length 2 the pattern is "#.00000", so the rounded value prints with five
    // decimals even though it has fewer.
    if (digCount > 0)
      format += "." + new replicate().format(new String[]{"0", digCount+""});
    DecimalFormat df = new DecimalFormat(format);
    return df.format(roundDigits);
  }
};
