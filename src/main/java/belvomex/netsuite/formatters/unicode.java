/*
 * Returns the numeric code of the first character of its single argument as a decimal string. The
 * info method supplies the descriptor markup.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class unicode extends function implements RSBFormatter{

	public unicode(){
	}
	
	public String info(){
		return
		    "<rsb:info title='UNICODE(ncharacter_expression)'" + 
		        " desc='Returns the integer value, as defined by the Unicode standard, for the first " +
		        "character of the input expression.'>" +
		            "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />"+ 
			    "<input name='ncharacter_expression' desc='A Unicode character expression.' req=true/>"+
			    "<output desc='The integer value of the first character as defined by the Unicode standard.' xs:type='int'/>" +
			"</rsb:info>";
	}
		
	@Override
	public String format(String[] args) throws RSBException {
		// Exactly one argument is required; zero arguments or two arguments both raise an error.
		if(args.length != 1)
		{
			throw new RSBException(Converter.formatterName(this), "Formatter accepts 1 valued parameter.");
		}
		// Null or empty input gives "0" rather than an error.
		if(args[0] == null || args[0].length() == 0) 
		{
			return "0";
		}
		// Casting the char to int yields its UTF-16 code unit, so "A" gives "65". A character
		// outside the Basic Multilingual Plane yields only its high surrogate value.
		return (int) args[0].charAt(0)+"";	
	}
}
