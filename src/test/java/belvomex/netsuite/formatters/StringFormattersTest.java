package belvomex.netsuite.formatters;

import static belvomex.netsuite.formatters.MathFormattersTest.format;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import belvomex.netsuite.RSBException;

public class StringFormattersTest
{
	// job 1: string formatters
	@Test
	public void stringFormatters() throws Exception
	{
		assertEquals("**ab**", format(new center(), "ab", "6", "*"));
		assertEquals("22", format(new match(), "a1b22c333", "\\d+", "1"));
		assertEquals("ABC", format(new toupper(), "abc"));
		assertEquals("b", format(new split(), "a,b,c", ",", "2"));
		assertEquals("a b", format(new trim(), "  a b \t"));
		assertEquals("a ", format(new trimstart(), "  a "));
		assertEquals("  a", format(new trimend(), "  a \n"));
		try
		{
			new toupper().format(new String[] { null }, new String[0]);
			fail();
		}
		catch (RSBException e)
		{
			assertEquals("toupper", e.getCode());
		}
	}

	// an empty fill character pads with spaces; split keeps empty tokens and counts from the right with rsplit
	@Test
	public void paddingAndSplitRules() throws Exception
	{
		assertEquals("  ab  ", format(new center(), "ab", "6", ""));
		assertEquals("ab  ", format(new ljust(), "ab", "4", ""));
		assertEquals("  ab", format(new rjust(), "ab", "4", ""));
		assertEquals("c", format(new lsplit(), "a,,c", ",", "3"));
		assertEquals("", format(new rsplit(), "a,,c", ",", "2"));
		assertEquals("a", format(new rsplit(), "a::b", "::", "-1"));
	}

	// islower/isupper look at cased characters only; match's Singleline lets a dot match a line break
	@Test
	public void caseAndMatchOptions() throws Exception
	{
		assertEquals("true", format(new islower(), "ab cd1."));
		assertEquals("false", format(new islower(), "12"));
		assertEquals("true", format(new isupper(), "AB C1."));
		assertEquals("false", format(new isupper(), "AB c"));
		assertEquals("a\nb", format(new match(), "a\nb", "a.b", "0", "Singleline"));
	}
}
