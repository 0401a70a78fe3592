/*
 * Implements LEN(string_expression) in SQL style. It requires exactly one argument and passes that
 * argument to a shared getlength formatter with an empty argument list.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class len extends function implements RSBFormatter 
{
	/**
	 * One static instance serves every call, so any call to len shares this same getlength object.
	 */
	private static final getlength lengthFormatter = new getlength();
	
	public String info()
	{
		return "<rsb:info title=\'LEN(string_expression)\' " +
				"desc=\'Returns the number of characters of the specified string " +
				"expression.\'>" +
				"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
						"<input name=\'string_expression\' desc=\'The string expression to be " + 
							"evaluated.\' req=\'true\'/>" +
						"<output desc=\'The number of characters of the specified string " + 
							"expression.\' xs:type=\'int\'/>" +
						"</rsb:info>";
	}
	
  	@Override
  	public String format(String[] args) throws RSBException
  	{
  		// Anything other than exactly one argument is rejected before delegation, with the error
  		// tagged by this formatter's name.
  		if (args.length != 1)
  		{
  			throw new RSBException(Converter.nameOf(this),"Formatter accepts 1 valued parameter.");
  		}
  		
  		return lengthFormatter.format(args[0], new String[]{});
	}
}
