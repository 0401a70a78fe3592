/*
 * Decides whether a value is made only of digits and returns one of two caller-chosen strings,
 * "true" and "false" by default. The info method returns a descriptor string giving the call
 * syntax and the parameters. The format method picks the two outcome strings from args, sends
 * empty input to the false outcome, and then checks each character.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class isnumeric  extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'[rss:attr | "
		+ Converter.nameOf(this)
		+ "([ifnum][, ifnotnum])]\' desc=\'Returns true(or ifnum) if all characters in "
		+ "the attribute value are digits and there is at least one character, false(or ifnotnum) "
		+ "otherwise.\'>"
			+ "<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+ "<input name='ifnum' desc='The value returned if attribute value is numeric.' default= 'true' />"
			+ "<input name='ifnotnum' desc='The value returned if attribute value is not numeric.' default= 'false' />"
			+ "<output desc=\'The string true/false or ifnum/ifnotnum as described.\'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
    // args may be null or shorter than needed, so each outcome string falls back to its default
    // separately; passing only ifnum still leaves ifnotnum as "false".
    String ifTrue = (args != null && args.length > 0)
      ? args[0]
      : "true";
    
    String ifFalse = (args != null && args.length > 1)
      ? args[1]
      : "false";
      
      // An empty value counts as not numeric, so it returns ifFalse even though the loop below
      // would find no non-digit in it.
      if (Converter.isEmpty(value))
      {
        return ifFalse; 
      }
      
      for (int i = 0; i < value.length(); i++)
      {
        // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9, while a sign or
        // a decimal point fails the test, so "-5" and "1.5" both return ifFalse.
        if (!Character.isDigit(value.charAt(i)))
        {
          return ifFalse;
        }
      }
      
      return ifTrue;
  }
}
