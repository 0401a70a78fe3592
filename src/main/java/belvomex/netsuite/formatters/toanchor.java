package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class toanchor extends SingleValueNotNullFormatter implements RSBFormatter {

	public toanchor(){
	}
	
	/** 
	 * Provides the information for documentation
	 */
    public String info(){
        return "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "(url)]' desc='Creates a named anchor.'>"+
		            "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />"+ 
		            "<input name='url' desc='The location of the resort.' required='true' /> "+
		            "<output desc='The named anchor.' />" +
		        "</rsb:info>";
    }
    
	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string array as an argument and returns a reformatted string.
	 */
    @Override
    public String format(String value, String[] args) throws RSBException
    {
        if(args.length < 1)
        {
            throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
        }
        return "<a name=\"" + args[0] + "\">" + value + "</a>";
    }
}
