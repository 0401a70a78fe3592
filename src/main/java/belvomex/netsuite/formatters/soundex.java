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
		if (args[0] == null)
			return "0000";
		args[0] = args[0].toUpperCase();
		
		String code = args[0].charAt(0) + "";
		for (int i = 1; i < args[0].length() && code.length() < 4; i++)
			switch(args[0].charAt(i))
		{
			case 'B':	
			case 'F':
			case 'P':
			case 'V':	code += '1'; break;
			case 'C':
			case 'G':
			case 'J':
			case 'K':
			case 'Q':
			case 'S':
			case 'X':
			case 'Z': 	code += '2'; break;
			case 'D':
			case 'T':	code += 3; break;
			case 'L':	code += 4; break;
			case 'M':
			case 'N':	code += 5; break;
			case 'R': 	code += 6; break;
		}

		while(code.length() < 4)
			code += '0';
		
		return code;
	}
}
