/*
 * Implements MONTH(date) in SQL style. It requires exactly one argument and passes that argument
 * to a shared month formatter with an empty argument list, and the error it raises is tagged
 * "MONTH".
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class month2 extends function implements RSBFormatter
{
	/**
	 * This one static month instance is shared by every call to format.
	 */
	private static final month monthFormatter = new month();
	
	public String info()
	{
		return "<rsb:info title=\'MONTH(date)\' desc=\'An integer that represents the month " + 		 
			"of the specified date.\'>" + 
			"<ns prefix=String         name=http://www.vendor.example/formatters/string />" + 
				"<input name=\'date\' desc=\'A datetime string.\' req=true/>" + 
				"<output desc=\'An integer that represents the month of the " +	
					"specified date.\' xs:type=\'int\'/>" + 
			"</rsb:info>";
	}
	
  @Override
  public String format(String args[]) throws RSBException
  {
    if (args.length != 1)
    {
      throw new RSBException("MONTH", "Formatter accepts 1 valued parameter.");
    }

    return monthFormatter.format(args[0],new String[]{});
  }
}
