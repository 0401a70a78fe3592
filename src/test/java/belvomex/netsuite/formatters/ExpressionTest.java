package belvomex.netsuite.formatters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ZalvoVo.Converter;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class ExpressionTest
{
	static String expr(String expression) throws RSBException
	{
		return new expr().format(new String[] { null }, new String[] { expression });
	}

	static String error(RSBFormatter formatter, String[] values, String[] params)
	{
		try
		{
			formatter.format(values, params);
		}
		catch (RSBException e)
		{
			return e.getMessage();
		}
		fail();
		return null;
	}

	static String syntaxError(String expression)
	{
		return error(new expr(), new String[] { null }, new String[] { expression });
	}

	// job 8: the cases of expr.main, and the caret under a syntax error
	@Test
	public void expressions() throws Exception
	{
		String[] cases = {
			"12+34+56+78+90", "270", "-15*2+3*(1+2)", "-21", "1+((2-3)*4/5%(6+7)-8)*9", "-78.2", "-1--1", "0",
			"1.1+2.2-3.3*4.4/5.5%6.6", "0.6600000000000001", "~1|2&3^4", "-2", "true || true && false", "true",
			"1>=2 || 3!=4 && 5<=5", "true", "1+2-3* 4/5 >=6<=7", "true",
			"1+2-3* 4/5 >=6<=7>8 <9&&10||11& 12|13**14%15^(16+17)", "true", "!!!!true+~~~~~2", "-2", "3**3*2", "54" };
		for (int i = 0; i < cases.length; i += 2)
			assertEquals(cases[i], cases[i + 1], expr(cases[i]));
		assertTrue(syntaxError("1+*2").endsWith(Converter.LINE_BREAK + "1+*2" + Converter.LINE_BREAK + "  ^"));
	}

	// ** binds right to left and above unary minus; / stays whole when it divides; errors at the end,
	// at an unknown character and division by zero; EXPR through the SQL route
	@Test
	public void expressionRules() throws Exception
	{
		assertEquals("512", expr("2**3**2"));
		assertEquals("-4", expr("-2**2"));
		assertEquals("2", expr("6/3"));
		assertEquals("false", expr("TRUE == 0"));
		assertTrue(syntaxError("(1+2").endsWith("(1+2" + Converter.LINE_BREAK + "    ^"));
		assertTrue(syntaxError("1 = 2").endsWith("1 = 2" + Converter.LINE_BREAK + "  ^"));
		assertEquals("3", new expr2().format(new String[] { "1+2" }, new String[0]));
		assertTrue(error(new expr2(), new String[] { "1/0" }, new String[0]).startsWith("Division by zero"));
	}
}
