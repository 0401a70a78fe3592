/*
 * Returns the first count characters of a string in the manner of SQL LEFT, with the string and
 * the count as its two arguments. It checks the argument count, returns null for a null string,
 * parses the count, rejects negative counts, and clamps the count to the string length.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class left extends function implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'LEFT ( character_expression , integer_expression )\' " +
			"desc=\'Returns the left part of a character string with the specified " +
			"number of characters.\'>" +
		"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
		"<input name=\'character_expression\' desc=\'A character expression.\' required=\'true\' />" +
		"<input name=\'integer_expression\' desc=\'A positive integer that specifies how many characters " +
		"of the character_expression will be returned.\' required=\'true\' />" +
		"<output desc=\'The substring.\'/>" +
		"</rsb:info>";
	}
	
  @Override
  public String format(String[] args) throws RSBException
  {
    if (args.length != 2)
    {
      throw new RSBException("left", "Formatter accepts 2 valued parameter.");
    }
    
    if (args[0] == null)
    {
      return null;
    }
    
    String output = args[0]; 
    // The -1 starting value matters because a count that fails to parse leaves it unchanged, so a
    // non-numeric count is rejected by the same negative check as an explicit negative.
    int count = -1;
    
    try
    {
      count = Integer.parseInt(args[1]);
    }
    catch(Exception e)
    { 
      /* Don't care. */
    }

    if (count < 0)
    {
      throw new RSBException("left", "You must provide a positive number for count.");
    }
    
    // The clamp means a count past the end returns the whole string: "abc" with 5 becomes
    // substring(0, 3), which is "abc", and a count of 0 gives "".
    count = Math.min(output.length(), count);
    return output.substring(0, count);                                                                                    
  }
}
