/*
 * Reuses the current-timestamp behaviour inherited from current_timestamp, so its output matches
 * that class, and only replaces the info text describing the function.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBFormatter;

public class sysdatetime extends current_timestamp  implements RSBFormatter
{
	@Override
	public String info()
	{
		return "<rsb:info title='SYSDATETIME()' desc='Returns the current database " + 
		"system timestamp as a datetime value. It is equal to GETDATE and CURRENT_TIMESTAMP.'>" +
		"<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
		"<output desc='Returns current system timestamp.' xs:type='datetime'/>" +
		"</rsb:info>";
	}
}
