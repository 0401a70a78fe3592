/*
 * Counts how many times the first parameter appears in the attribute value, scanning left to right
 * without overlaps, and returns the count as a string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class count extends SingleValueNotNullFormatter implements RSBFormatter{
    public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='[rss:attr | count(substring)]' desc='Returns the number of occurrences of ");
		sb.append("a substring specified by the first parameter, in the attribute value.'>");
		sb.append("<ns prefix=String         name=http://www.formatlib.example/formatters/string />");
		
		sb.append("<input name='substring' desc='The substring to search for in the attribute value.' required='true' />");
		
		sb.append("<output desc='The number of occurrence of the substring.'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
    }
	public String format(String value, String[] param) throws RSBException {
		if(param.length<1) throw new RSBException(Converter.getClassName(this), "Formatter accepts single valued parameter.");
		String substr = param[0];
		
		int count=0;
		
		int indexOf, index=0;
		
		// Each match moves the search start past the whole match, so "aaaa" with "aa" counts 2,
		// not 3. The Converter.isNullOrEmpty test runs before every search. An empty substring
		// reaching indexOf would match at the same index repeatedly, because the index would
		// advance by zero.
		while(!Converter.isNullOrEmpty(substr) && (indexOf = value.indexOf(substr, index)) != -1){ index = indexOf + substr.length(); count++; }
		
		return Converter.valueOf(count);
	}		
}
