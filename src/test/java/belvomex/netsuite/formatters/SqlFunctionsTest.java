package belvomex.netsuite.formatters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class SqlFunctionsTest
{
	// as the SQL route calls a function: the first argument as the value, the rest as params
	static String sql(RSBFormatter function, String... args) throws RSBException
	{
		return function.format(args.length > 0 ? new String[] { args[0] } : new String[0],
			Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
	}

	static void assertError(String code, RSBFormatter function, String... args)
	{
		try
		{
			sql(function, args);
			fail();
		}
		catch (RSBException e)
		{
			assertEquals(code, e.getCode());
		}
	}

	// job 7: SQL function classes
	@Test
	public void sqlFunctions() throws Exception
	{
		assertEquals("aijklmnef", sql(new stuff(), "abcdef", "2", "3", "ijklmn"));
		assertEquals("2024-02-01", sql(new dateadd2(), "day", "1", "2024-01-31", "yyyy-MM-dd"));
		assertEquals("123.4600", sql(new round2(), "123.4567", "2"));
		assertEquals("3.141592653589793", sql(new pi()));
		assertEquals("1024.0", sql(new power(), "2", "10"));
		assertEquals("2", sql(new patindex(), "%b_d%", "abcd"));
		assertEquals("[a]]b]", sql(new quotename(), "a]b"));
		assertError("ROUND", new round2(), "12x", "2");
		assertError("POWER", new power(), "2", "ten");
	}

	// the number helpers: negative digits, truncation, whole results, full double precision, negative ATN2 arguments
	@Test
	public void numberRules() throws Exception
	{
		assertEquals("100.0000", sql(new round2(), "123.4567", "-2"));
		assertEquals("123.4500", sql(new round2(), "123.4567", "2", "1"));
		assertError("ROUND", new round2(), "1.5", "2.5");
		assertEquals("3", sql(new ceiling2(), "2.1"));
		assertEquals("-3", sql(new floor2(), "-2.5"));
		assertEquals("" + Math.atan2(-1, 1), sql(new atn2(), "-1", "1"));
		assertEquals("" + Math.acos(0.1), sql(new acos(), "0.1"));
		assertEquals("" + Math.pow(Math.E, 0.1), sql(new exp(), "0.1"));
		assertEquals("" + Math.PI, sql(new radians(), "180"));
		assertError("RADIANS", new radians(), "");
		assertError("PI", new pi(), "1");
		assertEquals(sql(new rand2(), "5"), sql(new rand2(), "5"));
	}

	// PATINDEX anchors a pattern without a leading %; sets and negated sets; QUOTENAME's quote pairs and limits; NCHAR's range
	@Test
	public void stringRules() throws Exception
	{
		assertEquals("0", sql(new patindex(), "b%", "abc"));
		assertEquals("1", sql(new patindex(), "a%", "abc"));
		assertEquals("3", sql(new patindex(), "%[^a]", "aab"));
		assertEquals("0", sql(new patindex(), "%[xy]%", "abc"));
		assertEquals("(a))b)", sql(new quotename(), "a)b", "("));
		assertEquals("'it''s'", sql(new quotename(), "it's", "'"));
		assertNull(sql(new quotename(), "a", "x"));
		assertNull(sql(new quotename(), new String(new char[129])));
		assertEquals("\u20ac", sql(new nchar(), "8364"));
		assertNull(sql(new nchar(), "65536"));
		assertEquals("A261", sql(new soundex(), "Ashcraft"));
		assertEquals("P236", sql(new soundex(), "Pfister"));
		assertEquals("T522", sql(new soundex(), "Tymczak"));
		assertEquals("       123", sql(new str(), "123.45"));
		assertEquals(" 123.5", sql(new str(), "123.45", "6", "1"));
	}

	// STR rounds at the decimals it shows, carrying into the whole part; an empty string has a code
	@Test
	public void strRoundingAndEmptyCodes() throws Exception
	{
		assertEquals("       124", sql(new str(), "123.6"));
		assertEquals("      10.0", sql(new str(), "9.96", "10", "1"));
		assertEquals("      0.15", sql(new str(), "0.15", "10", "2"));
		assertEquals("1.235", sql(new str(), "1.2345", "5", "4"));
		assertEquals("0", sql(new ascii(), ""));
		assertEquals("0", sql(new unicode(), ""));
		assertEquals("0000", sql(new soundex(), ""));
	}

	// zero-padded TIMEFROMPARTS; DATEPART(iso_week) counts ISO weeks (1 January 2021 lies in week 53 of 2020)
	@Test
	public void dateRules() throws Exception
	{
		assertEquals("09:05:03.05", sql(new timefromparts(), "9", "5", "3", "5", "2"));
		assertEquals("53", sql(new datepart(), "iso_week", "2021-01-01"));
	}

	// DATEPART(week): week 1 holds 1 January, whatever the default locale; fractions are left-padded
	@Test
	public void weeksAndFractions() throws Exception
	{
		Locale locale = Locale.getDefault();
		try
		{
			Locale.setDefault(Locale.GERMANY);
			assertEquals("53", sql(new datepart(), "week", "2024-12-31"));
			assertEquals("1", sql(new datepart(), "week", "2021-01-01"));
		}
		finally
		{
			Locale.setDefault(locale);
		}
		assertEquals("2010-12-31 23:59:59.005", sql(new datetime2fromparts(), "2010", "12", "31", "23", "59", "59", "5", "3"));
	}
}
