package belvomex.netsuite.formatters;

import static belvomex.netsuite.formatters.MathFormattersTest.format;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import ZalvoVo.DateValue;
import belvomex.netsuite.RSBException;

public class DateFormattersTest
{
	static final String FMT = "yyyy-MM-dd HH:mm:ss.fff";

	// job 3: date formatters
	@Test
	public void dateFormatters() throws Exception
	{
		assertEquals("Sunday", format(new dayofweek(), "2024-01-07"));
		assertEquals("2024-01-07 13:30", format(new dateadd(), "2024-01-07 12:00", "Minute", "90", "yyyy-MM-dd HH:mm"));
		assertEquals("60", format(new datediff(), "2024-03-01", "Day", "2024-01-01"));
		assertEquals("Sunday, 07 January 2024", format(new todate(), "07/01/2024", "dddd, dd MMMM yyyy", "dd/MM/yyyy"));
		String filetime = format(new tofiletime(), "2024-01-07T10:20:30.123Z");
		assertEquals("133490964301230000", filetime);
		assertEquals(format(new todate(), "2024-01-07T10:20:30.123Z", FMT), format(new fromfiletime(), filetime, FMT));
	}

	// .NET standard and custom specifiers (r/R and u are UTC), an offset in the input, the auto-detected forms
	@Test
	public void formatSpecifiers()
	{
		DateValue d = DateValue.parse("2024-01-07T15:05:09.045+02:00");
		String[][] cases = { { "d", "01/07/2024" }, { "D", "Sunday, 07 January 2024" }, { "f", "Sunday, 07 January 2024 13:05" },
			{ "F", "Sunday, 07 January 2024 13:05:09" }, { "g", "01/07/2024 13:05" }, { "G", "01/07/2024 13:05:09" },
			{ "r", "Sun, 07 Jan 2024 13:05:09 GMT" }, { "s", "2024-01-07T13:05:09" }, { "t", "13:05" }, { "T", "13:05:09" },
			{ "u", "2024-01-07 13:05:09Z" }, { "dddd MMMM d, yy h:mm tt", "Sunday January 7, 24 1:05 PM" },
			{ "yyyy-MM-dd'T'HH:mm:ss.fff zzz", "2024-01-07T13:05:09.045 +00:00" }, { "ffffff|fffffff00", "045000|045000000" } };
		for (String[] c : cases)
			assertEquals(c[0], c[1], d.formatUtc(c[0], true));
		for (String s : new String[] { "Sun, 07 Jan 2024 13:05:09 GMT", "2024-01-07 13:05:09Z", "2024-01-07T14:05:09+0100" })
			assertEquals(s, "2024-01-07T13:05:09", DateValue.parse(s).formatUtc("s", true));
		assertEquals("2024-01-07T13:05:00", DateValue.parse("1/7/2024 1:05 PM").format(null));
		assertEquals("2024-01-07T13:05:09", DateValue.parse("2024-01-07 13:05:09", null).toString());
	}

	// months and years clamp to the month's end; days of week count from Sunday = 0
	@Test
	public void arithmeticAndParts() throws Exception
	{
		DateValue d = new DateValue(2024, 1, 31);
		d.addMonths(1);
		assertEquals("2024-02-29", d.format("yyyy-MM-dd"));
		d.addYears(1);
		assertEquals("2025-02-28", d.format("yyyy-MM-dd"));
		assertEquals(5, d.getDayOfWeek());
		assertEquals("4", format(new weekday(), "2025-02-28"));
		assertEquals("2024-02-29", format(new eomonth(), "2024-01-15", "1"));
		assertEquals(-1, new DateValue(2024, 1, 2).compare(new DateValue(2024, 1, 1)));
		assertEquals(-36, new DateValue(2024, 1, 1).difference(new DateValue(2024, 1, 2, 12, 0, 0), 1));
	}

	// a value that does not fit its format is an error, never a shifted date
	@Test
	public void parseErrors() throws Exception
	{
		for (String[] bad : new String[][] { { "2024-02-30", "yyyy-MM-dd" }, { "2024-01-07", "dd/MM/yyyy" }, { "hello", null } })
		{
			try
			{
				DateValue.parse(bad[0], bad[1]);
				fail(bad[0]);
			}
			catch (RuntimeException expected)
			{
			}
		}
		try
		{
			format(new todate(), "not a date");
			fail();
		}
		catch (RSBException e)
		{
			assertEquals("todate", e.getCode());
		}
	}
}
