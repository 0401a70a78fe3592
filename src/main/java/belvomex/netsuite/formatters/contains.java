/*
 * Tests whether the attribute value holds the first parameter as a substring and returns one of
 * two strings accordingly. By default those strings are "true" and "false". Optional second and
 * third parameters replace them, which lets the formatter yield arbitrary text as a conditional.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class contains extends SingleValueNotNullFormatter implements RSBFormatter{
    public String info() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info title='[rss:attr | ").append(Converter.getClassName(this)).append("(value[, ifcontains][, ifnotcontains])]' ");
        sb.append("desc='Returns true(or ifcontains) if the attribute value contains the parameter value, false(or ifnotcontains) otherwise.'>");
        sb.append("<ns prefix=String         name=http://www.formatlib.example/formatters/string />");
        
        sb.append("<input name='value' desc='The string to find from the attribute value.' required='true' />");
        sb.append("<input name='ifcontains'    desc='Value returned if the attribute value contains the parameter value.' default='true'  />");
        sb.append("<input name='ifnotcontains' desc='Value returned if the attribute value does not contains the parameter value.' default='false' />");
        
        sb.append("<output desc='The string true/false or ifcontains/ifnotcontains as described.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
    }
	public String format(String value, String[] param) throws RSBException {
		String ifcontains = "true", ifnot = "false";
		
		// At least the search text is needed; parameters beyond the third are ignored.
		if(param.length<1) throw new RSBException(Converter.getClassName(this), "Formatter accepts single valued parameter at least.");
		
		if(param.length>1) ifcontains = param[1];
		if(param.length>2) ifnot = param[2];
		
		// The match is case-sensitive and may start anywhere; value "abcd" with ("bc","yes","no")
		// returns "yes", and with ("BC","yes","no") returns "no".
		return value.indexOf(param[0]) >= 0 ? ifcontains : ifnot;
	}
}
