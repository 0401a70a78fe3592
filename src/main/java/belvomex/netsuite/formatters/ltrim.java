/*
 * Implements LTRIM(character_expression) in SQL style. It requires exactly one argument and passes
 * that argument to a shared trimstart formatter with an empty argument list.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class ltrim extends function implements RSBFormatter 
{
	/**
	 * A single static trimstart instance is reused across all calls instead of being created per
	 * call.
	 */
	private static final trimstart trimStartFormatter = new trimstart();
	
	public String info()
	{
		return "<rsb:info title=\'LTRIM(character_expression)\' " +
				"desc=\'Returns a character expression after it removes leading blanks.\'>" +
			"<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
				"<input name='character_expression' desc=\'A character expression.\' req=\'true\'/>" + 
				"<output desc=\'A character expression with no leading blanks.\'/>" +
				"</rsb:info>";
	}
	
  @Override
  public String format(String[] args) throws RSBException
  {
    if (args.length != 1)
    {
      throw new RSBException(Converter.nameOf(this),"Formatter accepts 1 valued parameter.");
    }
    
    return trimStartFormatter.format(args[0],new String[]{});
  }
}
