/*
 * Reports whether a string is upper case by returning one of two caller-chosen strings. The format
 * method resolves the two results from the optional arguments, rejects empty input, then scans
 * each character once. It fails on the first lower or title case character and otherwise requires
 * at least one upper case character, so "ABC1" gives the true string and "123" gives the false
 * string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class isupper extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title='[rss:attr | "
		+ "isupper"
		+ "([ifupper][, ifnotupper])]'"
		+ "desc=\'Returns true(or ifupper) if all cased characters in the "
				+ "attribute value are uppercase and there is at least one cased "
				+ "character, false(or ifnotupper) otherwise.\'>"
			+ "<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+ "<input name='ifupper' desc='The value returned if attribute value is upper case.' default= 'true' />"
			+ "<input name='ifnotupper' desc='The value returned if attribute value is not upper case.' default= 'false' />"
			+ "<output desc=\'The string true/false or ifupper/ifnotupper as described.\'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
    // A missing argument array or a missing first argument falls back to the literal "true".
    String ifTrue = (args != null && args.length > 0)
      ? args[0]
      : "true";
    
    String ifFalse = (args != null && args.length > 1)
      ? args[1]
      : "false";
      
      // An empty value holds no cased character, so it takes the false branch.
      if (Converter.isEmpty(value))
      {
        return ifFalse; 
      }
      
      boolean cased = false;
      for (int i = 0; i < value.length(); i++)
      {
        // One lower or title case character is enough to fail, so "Ab" returns at 'b'.
        if (Character.isLowerCase(value.charAt(i)) || Character.isTitleCase(value.charAt(i)))
        {
          return ifFalse;
        }
        // Records that at least one cased character was seen, so uncased input such as "42" ends
        // false.
        cased |= Character.isUpperCase(value.charAt(i));
      }
      
      return cased ? ifTrue : ifFalse;
  }
}
