/*
 * Replaces every occurrence of one string in the attribute value with another, where the search
 * string may instead be given as a hex character code; format() converts the hex form through
 * hexToChar before delegating to Converter.replaceAll.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class replace extends SingleValueNotNullFormatter implements RSBFormatter{

  public String info(){
		return "<rsb:info title='[rss:attr | replace(oldvalue, newvalue[, ishex])]' desc='Replaces all occurrences of the first parameter in the string represented by the attribute value with the value of the second parameter.'>"+
            "<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+ 
     				"<input name='oldvalue' desc='The string to be replaced.' required='true' />"+  
					  "<input name='newvalue' desc='The string to replace all occurences of the first parameter.' required='true' />"+ 
					  "<input name='ishex' desc=\"\"Set to 'true' if the first parameter is a hex representation of a character to replace.\"\" default='false' />"+ 
					  "<output desc='The attribute value with all occurences of the first parameter replaced with the value of the second parameter.'/>"+ 
					  "</rsb:info>";
  }
  public String format(String value, String[] args) throws RSBException{
	// Both oldvalue and newvalue are required; an empty value is then returned as it came in,
	// without any replacing.
	if (args.length < 2) throw new RSBException(Converter.className(this), "Not enough arguments.");
    if(Converter.isNullOrEmpty(value))
	  return value;
    // The ishex flag is compared after lowercasing, so "TRUE" also enables it; args[0] is
    // overwritten in the caller's array.
    if(args.length > 2)
      if("true".equals(args[2].toLowerCase()))
        args[0] = hexToChar(args[0]);
    // An empty search string makes the result the replacement text itself, not the input value.
    if ("".equals(args[0])) return args[1];
	return Converter.replaceAll(value, args[0], args[1]);
  }
  /**
   * Parses the string as base 16 and casts it to one char, e.g. "2C" gives 44, a comma; input that
   * is not hex makes Integer.parseInt throw NumberFormatException, which is not wrapped in
   * RSBException.
   */
  private String hexToChar(String hex){
    int val = Integer.parseInt(hex, 16);
    Character c = (char)val;
    return c.toString();
  }
};
