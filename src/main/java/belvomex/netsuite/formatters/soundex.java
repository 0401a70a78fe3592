/*
 * Computes a four-character Soundex code for one string: the upper-cased first character is kept,
 * later letters map to digits 1 to 6, and zeros pad the end. Null or empty input yields "0000",
 * and any argument count other than one raises an RSBException.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class soundex extends function implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='SOUNDEX(character_expression)' desc='Returns a four-character code that is based on how the string sounds when spoken based on the Soundex indexing system.'>" +
		       "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
				"<input name='character_expression' desc='An alphanumeric expression of character data.' req=true />" +
				"<output desc='The four-character (SOUNDEX) code.'/>" +
				"</rsb:info>"; 
	}

	@Override
	public String format(String[] args) throws RSBException
	{
		if (args.length != 1)
			throw new RSBException(Converter.functionName(this),"Formatter accepts 1 valued parameter.");
		if (args[0] == null || args[0].length() == 0)
			return "0000";
		args[0] = args[0].toUpperCase();
		
		// The first character is copied as it is, even when it is a digit or symbol, and is never
		// turned into a digit.
		String code = args[0].charAt(0) + "";
		char last = 0;
		for (int i = 0; i < args[0].length() && code.length() < 4; i++)
		{
			// Vowels, Y, H, W and every non-letter keep '0'; a '0' resets last, so a vowel between
			// two letters with equal codes lets the second code be written again.
			char digit = '0';
			switch(args[0].charAt(i))
		{
			case 'B':	
			case 'F':
			case 'P':
			case 'V':	digit = '1'; break;
			case 'C':
			case 'G':
			case 'J':
			case 'K':
			case 'Q':
			case 'S':
			case 'X':
			case 'Z': 	digit = '2'; break;
			case 'D':
			case 'T':	digit = '3'; break;
			case 'L':	digit = '4'; break;
			case 'M':
			case 'N':	digit = '5'; break;
			case 'R': 	digit = '6'; break;
		}
			// equal codes side by side (or split only by H or W) count once; the first letter's code is not written
			if (i > 0 && digit != '0' && digit != last)
				code += digit;
			// H and W leave last untouched: in ASHCRAFT the C after S and H is dropped, giving
			// A261.
			if (args[0].charAt(i) != 'H' && args[0].charAt(i) != 'W')
				last = digit;
		}

		while(code.length() < 4)
			code += '0';
		
		return code;
	}
}
