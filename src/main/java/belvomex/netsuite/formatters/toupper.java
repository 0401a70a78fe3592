package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
 * Formatter returns an in UPPERCASE
 * 
 * Extends the SingleValueNotNullFormatter,
 * in order to get only single valued "not null" parameters
 * 
 * @see SingleValueNotNullFormatter 
 *
 */
public class toupper  extends SingleValueNotNullFormatter implements RSBFormatter {

	public toupper(){
	}
	
	/** 
	 * Provides the information for documentation
	 */
    public String info() {
        return "<rsb:info title='[rss:attr | toupper()]' desc='Returns the string represented by the attribute value with all characters converted to uppercase.'>" + 
                    "<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+ 
                    "<output desc='An uppercase version of the attribute value.'/>"+
                "</rsb:info>";
    }
	
	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string as an argument and returns a reformatted string.
	 */
    @Override
    public String format(String value, String[] args) throws RSBException
			{
	return value.toUpperCase();
			}
}
