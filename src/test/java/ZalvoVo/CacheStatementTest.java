package ZalvoVo;

import static org.junit.Assert.*;

import org.junit.Test;

public class CacheStatementTest
{
	private static String sql(ExpressionBase node)
	{
		StringBuilder sb = new StringBuilder();
		node.appendTo(sb, SqlDialect.DEFAULT);
		return sb.toString();
	}

	@Test
	public void parsesSelect() throws Exception
	{
		SelectStatement select = CacheStatement.parse("SELECT DISTINCT c.Name AS n, UPPER(Phone), CAST(Balance AS decimal(10,2)) FROM Customer c "
			+ "WHERE (Name LIKE 'A%' OR Id IN (1,2)) AND NOT Phone IS NULL ORDER BY n DESC LIMIT 5 OFFSET 10").getSelect();
		assertTrue(select.distinct);
		assertEquals("Customer", select.alias);
		assertEquals(3, select.columns.size());
		assertEquals("Name", select.columns.get(0).name);
		assertEquals("n", select.columns.get(0).alias);
		FunctionCall upper = (FunctionCall)select.columns.get(1);
		assertEquals("UPPER", upper.name);
		assertEquals("Phone", ((ColumnMapping)upper.args.get(0)).name);
		FunctionCall cast = (FunctionCall)select.columns.get(2);
		assertEquals("CAST(Balance AS decimal(10,2))", cast.render());
		assertEquals("((\"Name\" LIKE 'A%' OR \"Id\" IN (1, 2)) AND \"Phone\" IS NOT NULL)", sql(select.criteria));
		assertEquals("n", select.orderings.get(0).name);
		assertTrue(select.orderings.get(0).descending);
		assertEquals(5, select.limit);
		assertEquals(10, select.offset);
	}

	@Test
	public void readsParametersQuotedNamesAndComments() throws Exception
	{
		CacheStatement stmt = CacheStatement.parse("/* lead */ SELECT [First Name] FROM [My Table] -- note\n WHERE Id = ? AND Name = @name AND City = ?");
		assertEquals("[lead]", stmt.sql.comments.toString());
		assertEquals("First Name", stmt.sql.columns.get(0).name);
		assertEquals("My Table", stmt.sql.alias);
		assertEquals("@1 @name @2", stmt.sql.collectValues().get(0) + " " + stmt.sql.collectValues().get(1) + " " + stmt.sql.collectValues().get(2));
		try
		{
			CacheStatement.parse("SELECT Name, FROM t");
			fail();
		}
		catch (Exception e)
		{
			assertEquals("Expected column name, ',', or 'FROM', found 't' instead. (at position 19)", e.getMessage());
		}
	}

	@Test
	public void parsesAndRendersStatements() throws Exception
	{
		String[][] cases = {
			{ "INSERT INTO Customer (Name, Phone) VALUES ('O''Neil', ?)", "INSERT INTO \"Customer\" (\"Name\", \"Phone\") VALUES ('O''Neil', @1)" },
			{ "UPDATE Customer SET Phone = ? WHERE InternalId = '42'", "UPDATE \"Customer\" SET \"Phone\" = @1 WHERE \"InternalId\" = '42'" },
			{ "DELETE FROM Customer WHERE Id = 3", "DELETE FROM \"Customer\" WHERE \"Id\" = 3" },
			{ "GETDELETED FROM Customer WHERE DeletedDate > '2024-01-01'", "GETDELETED FROM \"Customer\" WHERE \"DeletedDate\" > '2024-01-01'" },
			{ "EXEC GetRoles User=?", "EXEC \"GetRoles\" \"User\" = @1" },
			{ "CREATE TABLE IF NOT EXISTS T (Id int NOT NULL PRIMARY KEY, Name varchar(50))", "CREATE TABLE IF NOT EXISTS \"T\"(\"Id\" int NOT NULL,\"Name\" varchar(50),PRIMARY KEY(\"Id\"))" },
			{ "DROP TABLE IF EXISTS T", "DROP TABLE IF EXISTS \"T\"" } };
		for (String[] c : cases)
			assertEquals(c[1], CacheStatement.parse(c[0]).sql.toSql());
		assertNotNull(CacheStatement.parse(cases[0][0]).getInsert());
		assertNotNull(CacheStatement.parse(cases[1][0]).getUpdate());
		assertNotNull(CacheStatement.parse(cases[2][0]).getDelete());
		assertNotNull(CacheStatement.parse(cases[3][0]).getGetDeleted());
		assertTrue(CacheStatement.parse(cases[4][0]).sql instanceof StoredProcedureStatement);
		assertTrue(CacheStatement.parse(cases[5][0]).getCreateTable().ifNotExists);
		assertTrue(CacheStatement.parse(cases[6][0]).getDropTable().ifExists);
		CacheStatement cache = CacheStatement.parse("CACHE WITH TRUNCATE SELECT * FROM [Customer]");
		assertTrue(cache.cache && cache.truncate);
		assertEquals("Customer", cache.getSelectTable().tableName);
		assertEquals(2, CacheStatement.parse("SELECT * FROM T WHERE a = ? AND b = @b").getParsedQuery().parameters.size());
		try
		{
			CacheStatement.parse("CACHE DELETE FROM Customer");
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Expected SELECT"));
		}
	}

	@Test
	public void foldsConstantCriteria() throws Exception
	{
		assertEquals(false, CacheStatement.parse("SELECT * FROM t WHERE 1=0").sql.criteria.evaluate());
		Object folded = CacheStatement.parse("SELECT * FROM t WHERE 1=1 AND Name='x'").sql.criteria.evaluate();
		assertEquals("\"Name\" = 'x'", sql((ExpressionBase)folded));
	}

	@Test
	public void addsColumnsAndReadsSubqueries() throws Exception
	{
		SelectStatement select = CacheStatement.parse("SELECT Name AS n FROM t").getSelect();
		select.addColumn(new ColumnMapping("Name", null, null));
		select.addColumn(new ColumnMapping("Email"));
		select.addColumn(new ColumnMapping("Phone"));
		assertEquals("n", select.columns.get(0).alias);
		assertEquals("[Name, Email, Phone]", select.getColumnNames().toString());
		// an IN subquery with parentheses of its own
		ExpressionBase criteria = CacheStatement.parse("SELECT * FROM t WHERE Id IN (SELECT MAX(Id) FROM u) AND Name = 'x'").sql.criteria;
		assertEquals("(\"Id\" IN (SELECT MAX ( Id ) FROM u) AND \"Name\" = 'x')", sql(criteria));
	}
}
