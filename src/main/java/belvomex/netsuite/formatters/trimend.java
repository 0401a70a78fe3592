package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
 * Formatter removes white space (\n\r\t ) from the end of a string
 * 
 * Extends the SingleValueNotNullFormatter,
 * in order to get only single valued "not null" parameters
 * 
 * @see SingleValueNotNullFormatter 
 */
public class trimend extends SingleValueNotNullFormatter implements RSBFormatter  {

	public trimend() {
	}
	
	/** 
	 * Provides the information for documentation
	 */
    public String info() {
        return "<rsb:info title='[rss:attr | " 
                + Converter.formatterName(this) 
                + "()]' desc='Trims trailing whitespace from an attribute.'>" + 
                    "<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+
                    "<output desc='The trimmed string.'/>"+
                "</rsb:info>";
    }
    
	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string as an argument and returns a reformatted string.
	 */
    @Override
    public String format(String value, String[] args) throws RSBException 
    {
        return Converter.trimEnd(value);
    }
}
