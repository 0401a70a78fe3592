package ZalvoVo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The SQL a database accepts: how names are quoted, its type names, and how a parsed
 * statement is written for it. DEFAULT writes ANSI SQL.
 */
public class SqlDialect
{
	public static final SqlDialect DEFAULT = new SqlDialect();

	public String quote(String name)
	{
		return quoteIdentifier(name);
	}

	public String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public String getTimestampType() { return "datetime"; }

	public String getDoubleType() { return "float"; }

	public String getTimeType() { return "time"; }

	protected int getMaxNameLength() { return 128; }

	public String getIntType() { return "int"; }

	public String getLongType() { return "bigint"; }

	public String getShortType() { return "smallint"; }

	public String getByteType() { return "tinyint"; }

	public String getVarcharType(int length) { return "varchar(" + length + ")"; }

	public String getDriverClassName() { return null; }

	public boolean supportsLimitClause() { return true; }

	public boolean supportsBooleanType() { return true; }

	public boolean supportsUpsert() { return true; }

	public boolean isEmbedded() { return false; }

	protected SqlDialect newInstance() { return new SqlDialect(); }

	// The dialect whose settings shape the SQL written for this database.
	public SqlDialect getOptions() { return this; }

	public String resolveColumn(String tableName, String columnName) throws Exception
	{
		return quoteIdentifier(columnName);
	}

	// The statement written in this dialect.
	protected String translate(CacheStatement stmt) throws Exception
	{
		return stmt.sql.toSqlFor(this);
	}

	public Connection getConnection(String url) throws SQLException
	{
		try
		{
			if (getDriverClassName() != null) Class.forName(getDriverClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("The driver " + getDriverClassName() + " is not available.", e);
		}
		return DriverManager.getConnection(url);
	}
}
