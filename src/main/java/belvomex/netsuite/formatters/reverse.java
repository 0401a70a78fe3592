/*
 * Returns its single argument with the character order reversed, or null for a null argument.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class reverse extends function implements RSBFormatter{

  public String info() {
    return "<rsb:info title='REVERSE ( string_expression )' desc='Returns the reverse order of a string value.'>" +
        "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
        "<input name='string_expression' desc='A character expression.' required='true' />" +
        "<output desc='The reversed string.'/>" +
    "</rsb:info>";
  }
  
  public String format(String[] args) throws RSBException {
    if(args.length != 1)
		  	throw new RSBException("reverse", "Formatter accepts 1 valued parameter.");
    // Null passes through as null, while any argument count other than one throws.
    if(args[0] == null)
    	return null;
    // StringBuffer.reverse keeps surrogate pairs together, so characters outside the Basic
    // Multilingual Plane stay valid after reversing.
    return new StringBuffer(args[0]).reverse().toString();
  }
};
