/*
 * Decides whether a value is made only of whitespace and returns one of two caller-chosen strings,
 * "true" and "false" by default. The info method returns a descriptor of the syntax. The format
 * method picks the outcome strings from args, sends empty input to the false outcome, and then
 * tests each character.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class isspace extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title='[rss:attr | "
		+ "isspace"
		+ "([ifspace][, ifnotspace])]' desc='Return true(or ifspace) if there are only whitespace "
		+ "characters in the attribute value and there is at least one character, false(or ifnotspace) "
		+ "otherwise.'>"
			+ "<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+ "<input name='ifspace' desc='The value returned if attribute value is space.' default= 'true' />"
			+ "<input name='ifnotspace' desc='The value returned if attribute value is not space.' default= 'false' />"
			+ "<output desc='The string true/false or ifspace/ifnotspace as described.'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
    // Each outcome falls back to its default on its own when args is null or too short, so passing
    // one argument overrides only ifspace.
    String ifTrue = (args != null && args.length > 0)
      ? args[0]
      : "true";
    
    String ifFalse = (args != null && args.length > 1)
      ? args[1]
      : "false";
      
      // An empty value gives ifFalse, because at least one character is required even though the
      // loop would find no non-space in it.
      if (Converter.isEmpty(value))
      {
        return ifFalse; 
      }
      
      for (int i = 0; i < value.length(); i++)
      {
        // Character.isWhitespace does not count the non-breaking space U+00A0, so a value made
        // only of those characters returns ifFalse.
        if (!Character.isWhitespace(value.charAt(i)))
        {
          return ifFalse;
        }
      }
      
      return ifTrue;
  }
}
