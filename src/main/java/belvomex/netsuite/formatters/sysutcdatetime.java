/*
 * Returns the current instant as UTC text and refuses any arguments.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class sysutcdatetime extends function  implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='SYSUTCDATETIME()' " +
		"desc='Returns the current system date and time as UTC time. It is equal to GETUTCDATE.'>" +
		"<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
		"<output desc='The current system date fromatted as specified.' xs:type='datetime'/>" +
		"</rsb:info>";
	}
	 
	@Override
	public String format(String[] args) throws RSBException
	{
		if (args.length != 0)
			throw new RSBException(Converter.functionName(this),"Formatter has no arguments.");
		
        // The Z pattern letter appends the numeric offset, which is +0000 once the formatter's
        // zone is set to UTC below. Without that call the local zone would be used.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Calendar.getInstance().getTime() gives the current moment, and the zone set above only
        // decides how it is printed.
        Date date = Calendar.getInstance().getTime();		
		return dateFormat.format(date);
	}
}
