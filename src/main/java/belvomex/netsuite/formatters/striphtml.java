/*
 * Removes every span from a '<' to the next '>' after it and returns the rest, so "a<b>c</b>"
 * becomes "ac"; empty input comes back unchanged.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class striphtml extends SingleValueNotNullFormatter  implements RSBFormatter
{
	public String info()
	{
		return 	"<rsb:info title='[rss:attr | " + Converter.functionName(this) + "()]' " +
		"desc='Returns the string with any HTML markup removed.'>" +
		"<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
		"<output desc='Returns the original string with any " +
		"HTML markup removed.'/>" +
		"</rsb:info>"; 
	}

	@Override
	public String format(String value, String[] args) throws RSBException
	{
String out = value;
		
		if (value.length() > 0)
		{
			int tagStart = out.indexOf('<');
			int tagEnd = out.indexOf('>', tagStart);
			// Each pass searches again from the start; a '<' with no later '>' ends the loop and
			// leaves it and the text after it as they are.
			while(tagStart >= 0 && tagEnd > 0 && tagEnd > tagStart)
			{
				// closed tag
				out = out.substring(0, tagStart)+out.substring(tagEnd+1);
				tagStart = out.indexOf('<');
				tagEnd = out.indexOf('>', tagStart);
			}
		}
		return out;
	}
}
