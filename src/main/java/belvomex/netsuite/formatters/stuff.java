/*
 * Replaces part of the first argument with the fourth. Starting at a 1-based position, it removes
 * a given count of characters and puts the replacement there. A null source string, or a start or
 * length out of range, yields null, while a start or length that is not an integer raises an
 * error.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class stuff extends function implements RSBFormatter {
	
	public String info()
	{
		return "<rsb:info title='STUFF(character_expression , start , length , replaceWith_expression)'" +
			" desc='The STUFF function inserts a string into another string. It deletes a specified length "+
			"of characters in the first string at the start position and then inserts the second string into "+
			"the first string at the start position."+
			"'>" +
			"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
			"<input name='character_expression' desc='The string expression.' req='true' />" +
			"<input name='start' desc='An integer value that specifies the location to start deletion and insertion. If start or " +
			"length is negative, a null string is returned. If start is longer than the first character_expression, a null string "+
			"is returned.' req='true' />" +
			"<input name='length' desc='An integer that specifies the number of characters to delete. If length is longer than the " +
			"first character_expression, deletion occurs up to the last character in the last character_expression.' req='true' />" +
			"<input name='replaceWith_expression' desc='Is an expression of character data. This expression will replace length characters of character_expression " +
			"beginning at start.' req='true' />" +
			"<output desc='The new string.'/>" +
			"</rsb:info>";
	}
	
	@Override
	public String format(String[] args) throws RSBException {
		if (args == null || args.length != 4)
			throw new RSBException(Converter.functionName(this),"Formatter accepts 4 valued parameter.");
		if (args[0] == null)
			return null;
		String value = args[0];
		String insert = args[3];

		int start;
		try {
			// Converted from 1-based to 0-based, so a start of 1 means the first character.
			start = Integer.parseInt(args[1]) - 1;
		}
		catch (Exception e) { 
			throw new RSBException(Converter.functionName(this),"You must specify an integer for start.");
		}
		int length;
		try {
			length = Integer.parseInt(args[2]);
		}
		catch (Exception e) { 
			throw new RSBException(Converter.functionName(this),"You must specify an integer for length.");
		}
		// A start past the last character, or a negative length, returns null rather than
		// appending at the end.
		if (start < 0 || start >= value.length() || length < 0)
			return null;
		
		// A length reaching past the end just removes the rest. For abcdef with start 2, length 3
		// and XY, start becomes 1, which gives a + XY + ef = aXYef.
		return value.substring(0, start) + insert + value.substring(Math.min(value.length(), start + length));
	}

}
