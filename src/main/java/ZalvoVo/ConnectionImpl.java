package ZalvoVo;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

/**
 * The driver's JDBC connection over its connection core, ConnectionCore. NetSuite has no transactions: every statement
 * commits on its own.
 */
public class ConnectionImpl implements Connection, JdbcWrapper {
	private ConnectionCore core;
	private boolean closed = false;

	ConnectionImpl(ConnectionCore core) {
		this.core = core;
	}

	ConnectionCore getCore() throws SQLException {
		if (closed)
			throw new SQLException("The connection is closed.");
		return core;
	}

	public Statement createStatement() throws SQLException {
		getCore();
		return new BaseStatement(null, this);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		getCore();
		return new BaseStatement(sql, this);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		getCore();
		return new CallableStatementImpl(sql, this);
	}

	public void close() throws SQLException {
		if (closed)
			return;
		closed = true;
		try {
			core.closeConnection();
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isValid(int timeout) {
		return !closed && core.isInitialized();
	}

	public boolean getAutoCommit() {
		return true;
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (!autoCommit)
			throw new SQLFeatureNotSupportedException("NetSuite has no transactions.");
	}

	public void commit() {
	}

	public void rollback() throws SQLException {
		throw new SQLFeatureNotSupportedException("NetSuite has no transactions.");
	}

	public int getTransactionIsolation() {
		return TRANSACTION_NONE;
	}

	public void setTransactionIsolation(int level) throws SQLException {
		if (level != TRANSACTION_NONE)
			throw new SQLFeatureNotSupportedException("NetSuite has no transactions.");
	}

	public boolean isReadOnly() {
		return false;
	}

	public void setReadOnly(boolean readOnly) {
	}

	public String getCatalog() {
		return null;
	}

	public void setCatalog(String catalog) {
	}

	public String getSchema() {
		return core.getSchema();
	}

	public void setSchema(String schema) {
	}

	public String nativeSQL(String sql) {
		return sql;
	}

	public int getHoldability() {
		return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}


	/**
	 * What a JDBC client asks of the database: its names, and its tables and columns from sys_tables and
	 * sys_tablecolumns; the rest of DatabaseMetaData is not supported.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		getCore();
		return (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DatabaseMetaData.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getConnection": return this;
						case "getDatabaseProductName": return "NetSuite";
						case "getDatabaseProductVersion": return core.getStringProperty("version", "2013_1");
						case "getDriverName": return "NetSuite data driver";
						case "getDriverVersion": return "1.0";
						case "getDriverMajorVersion": return 1;
						case "getDriverMinorVersion": return 0;
						case "getUserName": return core.getProperty("user");
						case "getIdentifierQuoteString": return "\"";
						case "getExtraNameCharacters": return "";
						case "supportsTransactions": return false;
						case "getDefaultTransactionIsolation": return TRANSACTION_NONE;
						case "getTables": return select("sys_tables", (String) args[2]);
						case "getColumns": return select("sys_tablecolumns", (String) args[2]);
						case "toString": return "NetSuite metadata of " + this;
						case "hashCode": return System.identityHashCode(proxy);
						case "equals": return proxy == args[0];
						default: throw new SQLFeatureNotSupportedException(method.getName());
					}
				});
	}

	// the rows of a metadata table, of the table named (all for a null or % pattern)
	private ResultSet select(String metadataTable, String tableName) throws SQLException {
		boolean all = tableName == null || tableName.equals("%");
		PreparedStatement statement = prepareStatement("SELECT * FROM " + metadataTable + (all ? "" : " WHERE TableName = ?"));
		if (!all)
			statement.setString(1, tableName);
		return statement.executeQuery();
	}

	// ---- not supported
	public Statement createStatement(int a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Statement createStatement(int a0, int a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setHoldability(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void rollback(Savepoint a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void releaseSavepoint(Savepoint a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array createArrayOf(String a0, Object[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Struct createStruct(String a0, Object[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClientInfo(String a0, String a1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setClientInfo(Properties a0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public String getClientInfo(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void abort(Executor a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNetworkTimeout(Executor a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
