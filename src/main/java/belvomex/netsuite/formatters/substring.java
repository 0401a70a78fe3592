/*
 * Returns part of the attribute value from a 0-based index, either to the end or for a given
 * number of characters.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class substring extends SingleValueNotNullFormatter implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='[rss:attr | substring(index[, length])]' " + 
		"desc='Returns a substring of the attribute value starting at the index specified by the parameter.'>" + 
		"<ns prefix=String         name=http://www.vendor.example/formatters/string />" + 
		"<input name='index' desc='The index at which the substring starts.' required='true' />" + 
		"<input name='length' desc='The length of characters from start index. The entire string to the end is returned if length is not specified.'/>" + 
		"<output desc='The substring.'/>" + 
		"</rsb:info>"; 
	}
	 
	@Override
	public String format(String value, String[] args) throws RSBException
	{
		if (args.length < 1)
			throw new RSBException(Converter.functionName(this),"Formatter accepts single valued parameter.");

		int start = Converter.toInt(args[0], 0);
		int len = (args.length > 1 ? Converter.toInt(args[1], -1) : -1);
		// A negative start, or one at or past the end, leaves the value unchanged instead of
		// failing.
		if (start >= 0 && value.length() > start)
		{
			// A length of -1, the default when none is given, means take the rest. For abcdef with
			// 2 and 3 the end is min(6, 5), which gives cde.
			if (len < 0)
				value = value.substring(start);
			else
				value = value.substring(start, Math.min(value.length(), start+len));
		}
		return value;
	}
}
