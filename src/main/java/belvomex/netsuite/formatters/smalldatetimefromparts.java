/*
 * Builds a date-time string from five integer arguments: year, month, day, hour and minute, with
 * seconds fixed at zero. Each argument is parsed in turn, and the first one that fails stops the
 * call with its own message. The parsed parts go to DateValue, and the result is rendered with a
 * fixed year-to-seconds pattern.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class smalldatetimefromparts extends function  implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='SMALLDATETIMEFROMPARTS(year, month, day, hour, minute)' desc='Returns a date value for the specified date " +
		"and time.'>" +
		"<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
		"<input name='year' desc='Integer expression specifying a year' req='true'/>" +
		"<input name='month' desc='Integer expression specifying a month, from 1 to 12.' req='true'/>" +
		"<input name='day' desc='Integer expression specifying a day.' req='true'/>" +
		"<input name='hour' desc='Integer expression specifying hours.' req='true'/>" +
		"<input name='minute' desc='Integer expression specifying minutes.' req='true'/>" +
		"<output desc='A date value for the specified date and time.' xs:type='datetime'/>" +
		"</rsb:info>";
	}
	 
	@Override
	public String format(String[] args) throws RSBException
	{
		// Exactly five arguments are required, so fewer or more fail before any parsing is
		// attempted.
		if (args.length != 5)
			throw new RSBException(Converter.functionName(this),"Formatter accepts 5 valued parameter.");
		int year = 0;
		try
		{
			// Integer.parseInt rejects decimals, surrounding spaces and a null argument, and each
			// of these becomes the year error.
			year = Integer.parseInt(args[0]);
		}
		catch (Exception e) { throw new RSBException(Converter.functionName(this),"Year is not a valid value.");}
		int month = 0;
		try
		{
			month = Integer.parseInt(args[1]);
		}
		catch (Exception e) { throw new RSBException(Converter.functionName(this),"Month is not a valid value.");}
		int day = 0;
		try
		{
			day = Integer.parseInt(args[2]);
		}
		catch (Exception e) { throw new RSBException(Converter.functionName(this),"Day is not a valid value.");}
		int hour = 0;
		try
		{
			hour = Integer.parseInt(args[3]);
		}
		catch (Exception e) { throw new RSBException(Converter.functionName(this),"Hour is not a valid value.");}
		int mins = 0;
		try
		{
			mins = Integer.parseInt(args[4]);
		}
		catch (Exception e) { throw new RSBException(Converter.functionName(this),"Minute is not a valid value.");}
	
		// No range checks are made here, so a value such as month 13 reaches DateValue as given,
		// and the seconds part is always 0.
		DateValue d = new DateValue(year, month, day,hour,mins,0);
		return d.format("yyyy-MM-dd HH:mm:ss");
	
	}
}
