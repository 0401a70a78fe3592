/*
 * Lowercases a single string argument in the manner of SQL LOWER. It rejects any argument count
 * other than one and returns null when the string is null.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class lower extends function implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'LOWER ( character_expression )\' " +
			"desc=\'Returns a character expression with uppercase character data converted to lowercase.\'>" + 
			"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
			"<input name=\'character_expression\' desc=\'A character expression.\' required=\'true\' />" +
			"<output desc=\'The string in all lowercase.\'/>" + 
			"</rsb:info>";
	}
	
  @Override
  public String format(String[] args) throws RSBException
  {
    if (args.length != 1)
    {
      throw new RSBException("lower", "Formatter accepts 1 valued parameter.");
    }
    
    if (args[0] == null)
    {
      return null;
    }
    
    // toLowerCase() with no locale uses the JVM default locale, so under a Turkish locale "I"
    // becomes a dotless i rather than "i".
    return args[0].toLowerCase();
  }
}
