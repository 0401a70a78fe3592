package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class quotename extends function implements RSBFormatter {

	// each quote character, the character that opens with it and the one that closes it
	private static final String QUOTES = "[]'\"()<>`";
	private static final String OPENING = "[['\"((<<`";
	private static final String CLOSING = "]]'\"))>>`";

	public String info()
	{
		return "<rsb:info title='QUOTENAME(character_string [, quote_character])'" +
			" desc='Returns a Unicode string with the delimiters added to make the input string a valid delimited identifier.'>" +
			"<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
			"<input name='character_string' desc='A string of Unicode character data of at most 128 characters. Longer input returns NULL.' req='true' />" +
			"<input name='quote_character' desc='A one-character string to use as the delimiter: a single quotation mark, a left or right bracket, a double quotation mark, a left or right parenthesis, a greater than or less than sign, or a backtick. The default is brackets.' />" +
			"<output desc='The delimited string.'/>" +
			"</rsb:info>";
	}

	@Override
	public String format(String[] args) throws RSBException {
		if (args.length < 1 || args.length > 2)
			throw new RSBException("QUOTENAME", "Formatter accepts 1 or 2 valued parameter.");
		if (args[0] == null || args[0].length() > 128)
			return null;
		String quote = args.length > 1 ? args[1] : "[";
		int index = (quote == null || quote.length() != 1) ? -1 : QUOTES.indexOf(quote.charAt(0));
		if (index < 0)
			return null;
		String close = CLOSING.substring(index, index + 1);
		return OPENING.charAt(index) + args[0].replace(close, close + close) + close;
	}
}
