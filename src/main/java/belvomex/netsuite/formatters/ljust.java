/*
 * Pads the value on the right with a fill character until it reaches the requested width, as a
 * left-justify operation. The first argument is the width. The optional second argument supplies
 * the fill character, and a space is used when it is absent or empty. A value already at or beyond
 * the width is returned unchanged and is never truncated.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class ljust extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title='[rss:attr | "
		+ Converter.nameOf(this)
		+ "(width[, character])]' desc='Returns the attribute value left justified in a string "
		+ "of length specified by the second parameter. Padding is done using the fillchar "
		+ "specified by the first parameter.'>"
			+ "<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+ "<input name='width'     desc='The total width of the output string.' required='true'/>"
			+ "<input name='character' desc='The character used for padding, if not specified "
				+ "this defaults to a space.' default=' ' />"
			+ "<output desc='The string left justified with the required padding.  The original "
				+ "string is returned if the requested width is less than length of the attribute.'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
    if (args.length < 1)
    {
      throw new RSBException(Converter.nameOf(this), "Formatter accepts single valued parameter.");
    }

    char fillChar = ' ';
    
    // Only the first character of the second argument is used, so "ab" pads with 'a'.
    if (args.length > 1 && !Converter.isEmpty(args[1]))
    {
      fillChar = args[1].charAt(0);
    }

    // A width that Converter.toInt cannot parse is given the fallback 0, and since no length is
    // below 0, the value then comes back unpadded.
    int width = Converter.toInt(args[0],0);
    String output = value;

    if (output.length() < width)
    {
        // Example: "ab" with width 5 and fill '*' gives count 3, so three '*' are appended and the
        // result is "ab***".
        int count = (width - output.length());
        String replicated = "";
        
        for (int i = 0; i < count; i++)
        {
          replicated += fillChar;
        }
        
        return output + replicated;
    }
    
    return output;
  }
}
