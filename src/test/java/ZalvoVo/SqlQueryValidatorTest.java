package ZalvoVo;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import belvomex.netsuite.RSBException;

public class SqlQueryValidatorTest
{
	@Test
	public void checksOperatorsAgainstColumnTypes() throws Exception
	{
		SqlQueryValidator validator = new SqlQueryValidator()
		{
			public List<String> listAttrs() { return null; }

			public String getAttr(String attr, QueryContext lc) { return null; }
		};
		QueryContext context = new QueryContext();
		context.columns = Arrays.asList(FunctionRegistryTest.row("ColumnName", "Name", "SystemDataType", "String"),
			FunctionRegistryTest.row("ColumnName", "Balance", "SystemDataType", "decimal"));
		validator.verifySqlQuery(CacheStatement.parse("SELECT * FROM t WHERE Name = 'a' AND Balance > 1").sql.criteria, context);
		try
		{
			validator.verifySqlQuery(CacheStatement.parse("SELECT * FROM t WHERE Balance = 1 OR Name > 'a'").sql.criteria, context);
			fail();
		}
		catch (RSBException e)
		{
			assertEquals("The operator '>' cannot be used on string columns. Column: [Name].", e.getMessage());
		}
		try
		{
			validator.verifySqlQuery(CacheStatement.parse("SELECT * FROM t WHERE Balance LIKE '1%'").sql.criteria, context);
			fail();
		}
		catch (RSBException e)
		{
			assertEquals("The operator 'LIKE' cannot be used on numeric columns. Column: [Balance].", e.getMessage());
		}
	}
}
