package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class capitalizeall extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | capitalizeall()]' desc='Returns the original attribute value with the first character of all words capitalized.'><ns prefix=String         name=http://www.belvomex.com/formatters/string /><output desc='The attribute value with the first letter of all words capitalized.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    if (Converter.isNullOrEmpty(value))
    {
      return "";
    }
    StringBuffer buffer = new StringBuffer();
    char[] chars = value.toCharArray();
    // Starts true so the first letter of the text is capitalized. It is cleared only after a
    // letter is uppercased, so leading digits or punctuation in a word do not use it up.
    boolean capitalizeNext = true;

    // For "hello world.foo 3rd" the result is "Hello World.Foo 3Rd": the '3' after the space
    // leaves the flag set until 'r'. Tabs and other whitespace are not word boundaries.
    for (int i = 0; i < chars.length; i++)
    {
      char c = chars[i];
      if ((capitalizeNext) && (Character.isLetter(c)))
      {
        buffer.append(Character.toUpperCase(c));
        capitalizeNext = false;
      }
      else
      {
        buffer.append(c);
      }
      // a space, period, quote or line break starts a new word
      if ((c != ' ') && (c != '.') && (c != '"') && (c != '\r') && (c != '\n'))
        continue;
      capitalizeNext = true;
    }

    return buffer.toString();
  }
}
