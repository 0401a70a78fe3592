/*
 * Prefixes each lone occurrence of one character in the attribute value with an escape character;
 * each character is the first character of its argument. Doubled occurrences are collapsed to one
 * copy instead of being escaped.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class escapecharacter extends SingleValueNotNullFormatter implements RSBFormatter 
{
  public String info() 
  {
    return "<rsb:info title='[rss:attr | escapecharacter(toescape, escapewith)]' " + 
      "desc='Escapes toescape with escapewith.'>" + 
      "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />" + 
      "<input name='toescape' desc='The character to escape.' required='true' />" + 
      "<input name='escapewith' desc='The character to escape the character.' required='true' />" + 
      "<output desc='The escaped string.'/>" +
      "</rsb:info>";
  }

  @Override
  public String format(String value, String[] parameters)
    throws RSBException
  {
    // Both arguments must be present and non-empty, and only their first characters are used, so
    // "ab" acts like "a".
    if (parameters.length < 2)
    {
      throw new RSBException(Converter.className(this), "You passed an incorrect number of arguments to " + Converter.className(this));
    }
    else if ((parameters[0].length() > 0) && (parameters[1].length() > 0))
    {
      String escapedValue = "";
      char ch = parameters[0].charAt(0);
      char replace = parameters[1].charAt(0);
      for (int x = 0; x < value.length(); x++)
      {
        if (value.charAt(x) == ch)
        {
          // Looking one character ahead decides between escaping a match and collapsing a pair;
          // the bound check keeps charAt in range at the end of the value.
          if (x + 1 < value.length())
          {
            if (value.charAt(x + 1) != ch)
            {
              // Example: the value a'b with toescape ' and escapewith \ gives a\'b.
              escapedValue = escapedValue + replace;
              escapedValue = escapedValue + value.charAt(x);
            }
            else
            {
              // an already doubled character is kept once and skipped
              escapedValue = escapedValue + value.charAt(x);
              // Skipping the second copy turns a''b into a'b; a run of three becomes one plain
              // copy followed by one escaped copy.
              x++;
            }
          }
          else
          {
            // A match in the last position has no follower to pair with, so it is always escaped.
            escapedValue = escapedValue + replace;
            escapedValue = escapedValue + value.charAt(x);
          }
        }
        else {
          escapedValue = escapedValue + value.charAt(x);
        }
      }
      return escapedValue;
    }
    throw new RSBException(Converter.className(this), "You passed incorrect arguments to " + Converter.className(this));
  }
}
