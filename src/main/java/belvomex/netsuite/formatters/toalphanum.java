package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class toalphanum extends SingleValueNotNullFormatter implements RSBFormatter {
	
	public toalphanum(){
	}
	
	/** 
	 * Provides the information for documentation
	 */
	public String info(){
        return "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' " +
                 "desc='Returns only the alpha-numeric characters in a string.'>"+
		            "<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+ 
		            "<output desc='An alpha-numeric string.'/>" +
		        "</rsb:info>";
        }
	
	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string as an argument and returns a reformatted string.
	 */
    @Override
    public String format(String value, String[] args) throws RSBException
    {
		String result = "";
		char[] chars = value.toCharArray();
		for(int i = 0 ; i < chars.length ; ++i) {
			char c = chars[i];
			if((c >= 'a' && c <= 'z') ||
			   (c >= 'A' && c <= 'Z') || 
			   (c >= '0' && c <= '9'))
			{
				result += c;
			}
		}
		return result;
	}
}
