package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class toitalic extends SingleValueNotNullFormatter implements RSBFormatter  {

	public toitalic(){
	}
	
	/**
	 * Provides the information for documentation
	 */
    public String info() {
        return "<rsb:info title='[rss:attr | " 
                + Converter.formatterName(this) 
                + "()]' desc='Renderes the text represented by the attribute value in a italic typeface.'>" + 
                    "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />"+ 
                    "<output desc='The text rendered in italic typeface.' />" +
                 "</rsb:info>";
    }

	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string array as an argument and returns a reformatted string.
	 */
    @Override
    public String format(String value, String[] args) throws RSBException
    {
        return "<i>" + value + "</i>";
    }
}
