/*
 * Returns, as a decimal string, the numeric char code of the first character of the first
 * argument, or 0 when that argument is null or empty.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class ascii extends function
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='ASCII(character_expression)' desc='Returns the ASCII code value of the leftmost character of a character expression.'><ns prefix=SqlString         name=http://www.belvomex.com/formatters/string /><input name='character_expression' desc='A character expression.' req='true' /><output desc='The ASCII code value of the leftmost character of a character expression.' xs:type='int'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if ((args.length > 0) && (args[0] != null) && (args[0].length() > 0))
    {
      char c = args[0].charAt(0);
      // The int cast gives the UTF-16 code unit, so 'Abc' yields 65 and a non-ASCII first char
      // such as 'é' yields 233.
      return ((int)c) + "";
    }
    return "0";
  }
}
