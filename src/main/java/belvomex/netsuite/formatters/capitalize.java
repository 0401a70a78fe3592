/*
 * Upper-cases the first character of the attribute value when it is a letter and leaves the rest
 * of the string untouched.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class capitalize extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | capitalize()]' desc='Returns the original attribute value with only its first character capitalized.'><ns prefix=String         name=http://www.belvomex.com/formatters/string /><output desc='The attribute value with its first letter capitalized.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    if (Converter.isNullOrEmpty(value))
    {
      return "";
    }
    char c = value.charAt(0);
    // Only the first char can change: 'hello' becomes 'Hello', 'hELLO' becomes 'HELLO', and '1abc'
    // is returned as is.
    if (Character.isLetter(c))
    {
      c = Character.toUpperCase(c);
    }
    return c + value.substring(1);
  }
}
