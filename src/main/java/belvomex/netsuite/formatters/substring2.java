/*
 * Returns part of the first argument from a 1-based start for a given length. A low start is
 * clamped to the first character, and a start past the end gives an empty string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class substring2 extends function implements RSBFormatter {
	
	public String info()
	{
		return "<rsb:info title='SUBSTRING(expression,start,length)'" +
			" desc='Returns part of a string starting at the specified index with a specified length."+
			"'>" +
			"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
			"<input name='expression' desc='A character string.' req='true' />" +
			"<input name='start' desc='A positive integer that specifies from where to return the characters.' req='true'/>" +
			"<input name='length' desc='A positive integer that specifies how many characters of the expression will be returned.' req='true'/>" +
			"<output desc='Part of the string.'/>" +
			"</rsb:info>";
	}
	
	@Override
	public String format(String[] args) throws RSBException {
		if (args == null || args.length !=3)
			throw new RSBException(Converter.functionName(this),"Formatter accepts 3 valued parameter.");
	
		if (args[0] == null)
			return null;
		String value = args[0];
		int start = -1;
		// A start that fails to parse stays -1 and is moved to the first character, just like 0 or
		// any negative value.
		try { start = Integer.parseInt(args[1]) - 1; } catch (Exception ex) {  }
		if (start < 0)
			start = 0;
		if (start >= value.length())
			return "";
		int length = -1;
		// A missing or non-numeric length stays -1 and raises the error below.
		try { length = Integer.parseInt(args[2]); } catch (Exception ex) {  }
		if (length < 0)
			throw new RSBException(Converter.functionName(this),"You must specify a positive number for length.");
	
		// For abcdef with start 2 and length 3, this takes indexes 1 up to 4, which gives bcd.
		return value.substring(start, Math.min(value.length(), start+length));
	}
}
