package ZalvoVo;

import static org.junit.Assert.*;

import org.junit.Test;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class FunctionRegistryTest
{
	private static FunctionCall call(String expr) throws Exception
	{
		return (FunctionCall)CacheStatement.parse("SELECT " + expr + " FROM Customer").sql.columns.get(0);
	}

	// A row item with the given attribute names and values.
	static RSBItem row(String... nameValues) throws Exception
	{
		AttributeItem item = new AttributeItem(new ItemAttributes());
		item.setOpen(true);
		for (int i = 0; i < nameValues.length; i += 2)
			item.setAttr(nameValues[i], nameValues[i + 1]);
		return item;
	}

	@Test
	public void computesFunctionsOnARow() throws Exception
	{
		RSBItem row = row("Name", "abcdef", "Amount", "12.345", "Created", "2024-01-31");
		FunctionRegistry registry = new FunctionRegistry(false);
		String[][] cases = {
			{ "SUBSTRING(Name,2,3)", "bcd" },
			{ "REPLACE(Name,'cd','x')", "abxef" },
			{ "CONCAT(Name,'-',Amount)", "abcdef-12.345" },
			{ "DATEADD('day',1,Created,'yyyy-MM-dd')", "2024-02-01" },
			{ "ROUND(Amount,2)", "12.350" },
			{ "CAST(Amount AS int)", "12" },
			{ "CAST(Amount AS decimal(10,2))", "12.35" },
			{ "EXPR(Amount * 2)", "24.69" },
			{ "UPPER(SUBSTRING(Name,2,3))", "BCD" },
			{ "PI()", "3.141592653589793" } };
		for (String[] c : cases)
			assertEquals(c[0], c[1], ComputedColumn.of(call(c[0]), registry).evaluate(row));
		try
		{
			ComputedColumn.of(call("TOUPPER(Name)"), registry);
			fail();
		}
		catch (RSBException e)
		{
			assertEquals("Unknown function TOUPPER", e.getMessage());
		}
		assertEquals("ABCDEF", ComputedColumn.of(call("TOUPPER(Name)"), new FunctionRegistry(true)).evaluate(row));
	}

	@Test
	public void resolvesAggregates() throws Exception
	{
		FunctionRegistry registry = new FunctionRegistry(false);
		for (String expr : new String[] { "COUNT(*)", "SUM(Amount)", "AVG(Amount)", "MIN(Amount)", "MAX(Amount)" })
			assertTrue(expr, registry.isAggregate(call(expr)));
		assertFalse(registry.isAggregate(call("UPPER(Name)")));
	}
}
