/*
 * Concatenates the supplied arguments in order into one string with nothing between them.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class concat extends function implements RSBFormatter{
    public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='CONCAT(string_value1, string_value2 [, string_valueN])' desc='Returns a string that is the concatenation of two or more string values.'>");
		sb.append("<ns prefix=SqlString         name=http://www.formatlib.example/formatters/string />");		
		
		sb.append("<input name='string_value1' desc='The first string to be concatenated.' req=true/>");		
		sb.append("<input name='string_value2' desc='The second string to be concatenated.' req=true/>");		
		sb.append("<input name='*' desc='Arbitrary number of strings to be concatenated.' />");
		
		sb.append("<output desc='The concatenated string.' />");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
    }
	/**
	 * Passes the whole array to Converter.join with an empty separator, so no argument count is
	 * checked here; ("a","b","c") gives "abc".
	 */
	public String format(String[] param) throws RSBException {
		return Converter.join("", param);
	}		
}
