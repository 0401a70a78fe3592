package ZalvoVo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * SQL dialect for embedded Apache Derby.
 */
class DerbyDialect extends SqlDialect 
{
	public static final String DRIVER_NAME = "org.apache.derby.jdbc.EmbeddedDriver";

	private boolean shutdownHookAdded;
	
	public DerbyDialect() 
	{
		
	}
	
	@Override
	public String getTimestampType() 
	{
		return "timestamp";
	}

	@Override
	public String getDoubleType() 
	{
		return "double";
	}

	@Override
	public String getTimeType() 
	{
		return "time";
	}

	@Override
	protected int getMaxNameLength() 
	{
		return 31;
	}

	@Override
	public String getIntType() 
	{
		return "integer";
	}

	@Override
	public String getLongType() 
	{
		return "bigint";
	}

	@Override
	public String getShortType() 
	{
		return "smallint";
	}

	@Override
	public String getByteType() 
	{
		return "smallint";
	}

	@Override
	public String getVarcharType(int length) 
	{
		if (length > 32672) 
		{
			return "LONG VARCHAR";
		}
		return "varchar(" + length + ")";
	}

	@Override
	public String getDriverClassName() 
	{
		return DRIVER_NAME;
	}

	@Override
	public boolean supportsLimitClause() 
	{
		return false;
	}

	@Override
	public boolean supportsBooleanType() 
	{
		return false;
	}

	@Override
	public boolean supportsUpsert() 
	{
		return false;
	}

	@Override
	public boolean isEmbedded() 
	{
		return true;
	}

	@Override
	protected SqlDialect newInstance() 
	{
		return new DerbyDialect();
	}
	
	@Override
	public String resolveColumn(String tableName, String columnName) throws Exception
	{
		return DerbySql.resolveColumn(tableName, columnName, getOptions());
	}

	@Override
	protected String translate(CacheStatement stmt) throws Exception 
	{
		return DerbySql.translate(stmt, getOptions());
	}
	
	@Override
	public Connection getConnection(String url) throws SQLException {
		
		// Ensure that we add a shutdown hook to cleanup the database
		registerShutdownHook();
		
		return super.getConnection(url);
		
		
	}

	public void shutdownDerby() throws SQLException {
		
		try {
			DriverManager.getConnection("jdbc:derby:;shutdown=true");	
		} catch (SQLException e) 
		{
			  if (e.getErrorCode() == 50000 && "XJ015".equals(e.getSQLState())) {
				   // we got the expected exception
				  } else {
				   // if the error code or SQLState is different, we have
				   // an unexpected exception (shutdown failed)
				  }
			
		}
	}
	
	/*******************************************************************************************
	 * Registers the shutdown hook once.
	 */
	private void registerShutdownHook() 
	{
		if (shutdownHookAdded)
			return;

		// Register cleanup code to be executed when the virtual machine terminates
		Runtime.getRuntime().addShutdownHook(new DerbyShutdownHook(this));
		shutdownHookAdded = true;

	}//</registerShutdownHook>

}
