/*
 * Turns a value into a SQL expression that rebuilds it. Runs of ordinary characters become string
 * literals, and quotes, semicolons, tabs and line breaks become character codes, all joined by the
 * dialect's concatenation operator. A first argument of sqlite picks SQLite and anything else
 * gives plain SQL, while a second argument of false drops the quote marks.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class sqlescape extends SingleValueNotNullFormatter implements RSBFormatter
{
	private static final int DIALECT_SQL = 0;
	private static final int DIALECT_SQLITE = 1;

	/**
	 * Set at the start of each format call and then read by escapeChar, so that order must be
	 * kept.
	 */
	private int dialect = DIALECT_SQL;
	
	private static final char[] HEX_DIGITS = new char[]
	{
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	public String info()
	{
		return "<rsb:info title='[rss:attr | sqlescape()]' desc='Returns the string represented by the attribute value converted to a " + 
		"sql-escaped, single line string.'>" + 
		"<ns prefix=String         name=http://www.vendor.example/formatters/string />" + 
		"<input name='dbtype' desc='The database type to encode.' default='SQL' values='SQL,SQLite' />" + 
		"<output desc='A sql-escaped version of the attribute value.'/>" + 
		"</rsb:info>"; 
	}

	@Override
	public String format(String value, String[] args) throws RSBException
	{
		dialect = DIALECT_SQL;
		if (args != null && args.length > 0 && args[0].toLowerCase().equals("sqlite")) {
			dialect = DIALECT_SQLITE;
		}
		boolean quoted = true;
		if (args != null && args.length > 1 && args[1].toLowerCase().equals("false")) {
			quoted = false;
		}

		if (value.length() == 0)
			return(quoted ? "''" : "");

		String concat = "";
		switch (dialect) {
			case DIALECT_SQL:
				concat = "+";
				break;
			case DIALECT_SQLITE:
				concat = "||";
				break;
			default:
				break;
		}

		String out = "";
		
		boolean isString = false;
		
		// For a'b in SQL with quoting, the loop builds 'a' + CHAR(39) + 'b'. A run is closed with
		// a quote before each code, and every piece after the first gets the operator in front.
		for (int index= 0;index< value.length(); index++)
		{
			char ch = value.charAt(index);
			switch (ch)
			{
				case '\'':
				case ';':
				case '\n':
				case '\r':
				case '\t':
				{
					if (isString) {
						out += quoted ? "' " : " ";
						isString = false;
					}
					if (out.length() > 0)
						out += concat+" ";
					out += escapeChar(ch) + " ";
					break;
				}
				default:
				{
					if (!isString) {
						if (out.length() > 0)
							out += concat+" ";
						if (quoted)
							out += "'";
						isString = true;
					}
					out += ch;
				}
			}
		}
		if (isString && quoted) {
			out += "'";
		}
		return out;
	}
	
	private String escapeChar(char ch) {
		switch (dialect) {
			case DIALECT_SQL:
				return "CHAR(" + (int)ch + ")";
			case DIALECT_SQLITE:
				byte b = (byte)ch;
				// SQLite gets the character's low byte as a two-digit hex blob literal, so a tab
				// gives x'09'.
				return "x'" + HEX_DIGITS[(b >> 4) & 0x0f] + HEX_DIGITS[b & 0x0f] + "'";
			default:
				return "";
		}
	}
}
