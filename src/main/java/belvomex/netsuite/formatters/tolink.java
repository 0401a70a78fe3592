/*
 * Wraps the attribute value in an HTML anchor whose href is the first argument. The info method
 * describes that single required url parameter for documentation.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class tolink  extends SingleValueNotNullFormatter implements RSBFormatter  {
    public tolink(){
	}
	
	/** 
	 * Provides the information for documentation
	 */
    public String info() {
        return "<rsb:info title='[rss:attr | " 
                + Converter.formatterName(this) 
                + "(url)]' desc='Creates a link to the resource specified by the parameter.'>" + 
                    "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />"+
                    "<input name='url' desc='The location of the resource.' required='true' /> "+
                    "<output desc='The text represented by the attribute value displayed as hyperlink.' />" +
                 "</rsb:info>";
    }

	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string array as an argument and returns a reformatted string.
	 */
    @Override
    public String format(String value, String[] args) throws RSBException
    {
        // An empty args array raises an error naming this formatter, and arguments after the first
        // are ignored.
        if(args.length < 1)
        {
            throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
        }
        // Both the url and the value are inserted verbatim. Example: value "Home" with url
        // "/index" gives <a href="/index">Home</a>.
        return "<a href=\"" + args[0] + "\">" + value + "</a>";
    }
}
