/*
 * Replaces an empty attribute value with the required first argument and passes any non-empty
 * value through unchanged.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class empty extends SingleValueNotNullFormatter  implements RSBFormatter {

    public String info() {
        return "<rsb:info title='[rss:attr | empty(value)]' " 
          + "desc='If attribute value is empty, value will be returned, otherwise the original attribute value will be returned.'>"
          + "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" 
          + "<input name='value'      desc='The value that will be used if the attribute is empty.' required='true' />" 
          + "<output desc='The result of the empty comparison.'/>" 
	      + "</rsb:info>";
    }

    @Override
    public String format(String input, String[] args) throws RSBException {
        // The argument is required even when the input is non-empty and would be returned as is.
        if (args.length<1)
            throw new RSBException(Converter.className(this), "A paramter must be provided to this formatter."); 
        else {
           // Only length zero counts as empty; a value made of spaces, such as " ", is returned
           // untouched.
           if (input.length()>0)
             return input;
           else
             return args[0];
            
        }
    }

}
