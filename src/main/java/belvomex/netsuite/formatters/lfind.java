/*
 * Finds the first index at which a substring occurs in the value, starting from an optional start
 * index, and returns that index as a string. The first argument is required. The start index is
 * clamped into the value's bounds before String.indexOf runs.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class lfind extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title='[rss:attr | "
		+ Converter.nameOf(this)
		+ "(substring[, startindex]) ]' desc='Returns the lowest index at which the "
		+ "substring is found in the attribute value.'>"
			+ "<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+ "<input name='substring' desc='The string to search for in the original value.' required='true' />"
			+ "<input name='startindex' desc='The index at which to start the search.' default='0' />"
			+ "<output desc='The index at which the substring is found.  If the " + 
				"substring is not found, -1 is returned.'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
  	String substring = null;
  	
  	if (args.length < 1)
  	{
  		throw new RSBException(Converter.nameOf(this), "Formatter accepts single valued parameter.");
  	}

  	substring = args[0];
  	
  	// A missing second argument gives 0, and a present one goes through Converter.toInt with 0 as
  	// the fallback it is passed.
  	int startIndex = (args.length > 1) ? Converter.toInt(args[1],0) : 0;
  	// The start index is clamped into the range 0 to length-1, so for "abcd" a start of 10 becomes
  	// 3 and -2 becomes 0. Because max runs second, an empty value (where length-1 is -1) still
  	// ends at 0.
  	startIndex = Math.min(startIndex,value.length()-1);
  	startIndex = Math.max(startIndex,0);
  	// indexOf returns -1 when the substring is absent from the start index onward, and that -1 is
  	// what comes back as a string.
  	return Converter.toStr(value.indexOf(substring,startIndex));
  }
}
