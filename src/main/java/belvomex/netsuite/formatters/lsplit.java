/*
 * Splits the value on a delimiter and returns the token at a 1-based index, where negative indexes
 * count from the right. An empty value, an index of 0, or an index outside the token range gives
 * "". An empty delimiter is replaced by a single space.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class lsplit extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title='[rss:attr | "
				+ Converter.nameOf(this)
				+ "(delimiter, index)]' desc='Splits the string represented by the attribute "
				+ "value, using the first parameter as a delimiter, into tokens, and returns "
				+ "the token at the index specified by the second parameter, counting from the "
				+ "left.'>"
			+ "<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+ "<input name='delimiter' desc='The string used as a separator for splitting "
				+ "the string into tokens.' required='true' />"
			+ "<input name='index' desc='The index of the token requested, where the first "
				+ "token is at index 1.' required='true' />"
			+ "<output desc='The requested token.'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
    int count; 
    
    
    if (args.length < 2)
    {
      throw new RSBException(Converter.nameOf(this), "Not enough arguments.");
    }
    
    // The index comes from the second argument, with 1 passed to Converter.toInt as the fallback.
    count = Converter.toInt(args[1],1);
    
    // Returning here skips the split for an index of 0 and for empty input.
    if ((count == 0) || Converter.isEmpty(value))
    {
      return "";
    }
    
    String delimiter = !Converter.isEmpty(args[0])
      ? args[0]
      : " ";
    
    String[] results = Converter.split(value, false, delimiter);
    
    int actualLength = results.length; 
    
    // If the split yields a, b and c, index 2 maps to results[1] ("b"), -1 maps to 3 + -1 = 2
    // ("c"), -3 maps to 0 ("a"), and 4 or -4 falls through to "".
    if (count >= 1 && count <= actualLength)
    {
      count--;
    }
    else if (count < 0 && actualLength + count >= 0)
    {
      count = actualLength + count;
    }
    else
    {
      return "";
    }
    
    return results[count]; 
  }
}
