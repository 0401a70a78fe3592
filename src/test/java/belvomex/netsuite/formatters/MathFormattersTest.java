package belvomex.netsuite.formatters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class MathFormattersTest
{
	static String format(RSBFormatter formatter, String value, String... params) throws RSBException
	{
		return formatter.format(new String[] { value }, params);
	}

	// job 2: math and comparison formatters
	@Test
	public void mathAndComparison() throws Exception
	{
		assertEquals("true", format(new isbetween(), "3", "1", "5"));
		assertEquals("1024", format(new pow(), "2", "10"));
		assertEquals("1024", format(new mathpow(), "2", "10"));
		assertEquals("3.14", format(new round(), "3.14159"));
		try
		{
			format(new divide(), "1", "0");
			fail();
		}
		catch (RSBException e)
		{
			assertEquals("divide", e.getCode());
		}
	}

	// script formatters whose rules were mended: replace and regexreplace compare the pattern by value,
	// regexreplace accepts a start past the end, sqlescape forgets the SQLite dialect on the next call
	@Test
	public void replaceAndEscapeRules() throws Exception
	{
		assertEquals("x", format(new replace(), "abc", new String(""), "x"));
		assertEquals("x", format(new regexreplace(), "abc", new String(""), "x"));
		assertEquals("abxb", format(new regexreplace(), "abab", "a", "x", "1"));
		assertEquals("abc", format(new regexreplace(), "abc", "b", "x", "10"));
		sqlescape escape = new sqlescape();
		assertEquals("'a' || x'27' || 'b'", format(escape, "a'b", "sqlite"));
		assertEquals("'a' + CHAR(39) + 'b'", format(escape, "a'b"));
	}
}
