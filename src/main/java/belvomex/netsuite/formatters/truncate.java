package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class truncate  extends SingleValueNotNullFormatter implements RSBFormatter {
	
	public truncate() {
	}

	/** 
	 * Provides the information for documentation
	 */
	public String info(){
		return "<rsb:info title='[rss:attr | truncate(count)]' " +
		"desc='Truncates the attribute value to the number of characters specified by the parameter.'>"+
		"<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+ 
		"<input name='count' desc='The number of characters in the resulting string.' required='true' />"+
		"<output desc='The truncated string.'/>"+
		 "</rsb:info>";
		}
	
	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string array as an argument and returns a reformatted string.
	 */
	@Override
	public String format (String value, String[] args) throws RSBException 
	{
		if (args.length < 1) 
		{
		  throw new RSBException(Converter.formatterName(this),	"Formatter accepts single valued parameter.");
		}
		int maxLength = Converter.toInt(args[0], 1);
		return (maxLength >= 0 && value.length() > maxLength) ? value.substring(0, maxLength) : value;
		}
	}
