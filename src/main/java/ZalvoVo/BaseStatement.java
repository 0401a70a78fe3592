package ZalvoVo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The driver's statement and prepared statement: it parses its SQL, runs it on the connection (the metadata tables
 * through the connection's SchemaResolver, every other table through a QueryExecutor; a CACHE statement keeps the
 * rows in the cache database) and keeps its result.
 */
public class BaseStatement implements PreparedStatement, JdbcWrapper {
	protected String sql;
	protected ConnectionImpl connection;
	protected StatementInfo statementInfo = new StatementInfo();
	protected CacheStatement parser;
	private CacheResult result;
	private int updateCount = -1;
	private boolean closed = false;
	private int maxRows = 0;
	private int queryTimeout = 0;
	private int fetchSize = 0;

	BaseStatement(String sql, ConnectionImpl connection) throws SQLException {
		this.connection = connection;
		this.sql = sql;
		if (sql != null) {
			this.parser = parse(sql);
		}
	}

	private static CacheStatement parse(String sql) throws SQLException {
		try {
			return CacheStatement.parse(sql);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	protected void assertNotClosed() throws SQLException {
		if (this.closed) {
			throw new SQLException("The statement is closed.");
		}
	}

	/** Sets the value of the parameter of that name (@name, or @1 for the first ?). */
	protected void setParameterValue(String name, Object value) throws SQLException {
		assertNotClosed();
		ParameterValue param = ParameterLookup.find(statementInfo.parameterValues, name);
		if (param != null) {
			param.value = value;
		} else {
			statementInfo.parameterValues.add(new ParameterValue(name.startsWith("@") ? name : "@" + name, value));
		}
	}

	protected void setParameterValue(int index, Object value) throws SQLException {
		setParameterValue("@" + index, value);
	}

	// ---- running

	public boolean execute() throws SQLException {
		assertNotClosed();
		closeResult();
		if (this.parser == null) {
			throw new SQLException("The statement has no SQL.");
		}
		ConnectionCore core = this.connection.getCore();
		int[] count = { -1 };
		try {
			TableRef table = this.parser.getSelectTable();
			if (table != null && table.tableName.toLowerCase().startsWith("sys_")) {
				this.result = core.runStatement(this.parser, statementInfo.parameterValues);
			} else if (this.parser.cache) {
				core.syncCache();
				new QueryRequest(this.parser, statementInfo.parameterValues, core).cacheRows(core.cacheDb, this.parser, null, count, false);
			} else {
				QueryExecutor executor = statementInfo.request;
				executor.setConnection(core);
				executor.setCommandType(statementInfo.statementType);
				executor.setStatement(this.parser);
				this.result = executor.execute(0, statementInfo.parameterValues, count);
			}
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
		this.updateCount = count[0];
		if (this.result instanceof ResultSetImpl) {
			((ResultSetImpl) this.result).statement = this;
		}
		return this.updateCount == -1;
	}

	public boolean execute(String sql) throws SQLException {
		assertNotClosed();
		this.sql = sql;
		this.parser = parse(sql);
		return execute();
	}

	public ResultSet executeQuery() throws SQLException {
		execute();
		return getResultSet();
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		execute(sql);
		return getResultSet();
	}

	public int executeUpdate() throws SQLException {
		execute();
		return this.updateCount;
	}

	public int executeUpdate(String sql) throws SQLException {
		execute(sql);
		return this.updateCount;
	}

	public ResultSet getResultSet() throws SQLException {
		assertNotClosed();
		return (this.updateCount == -1) ? (ResultSet) this.result : null;
	}

	public int getUpdateCount() {
		return this.updateCount;
	}

	public boolean getMoreResults() throws SQLException {
		closeResult();
		return false;
	}

	private void closeResult() throws SQLException {
		if (this.result != null) {
			this.result.close();
		}
		this.result = null;
		this.updateCount = -1;
	}

	public void close() throws SQLException {
		closeResult();
		this.closed = true;
	}

	public boolean isClosed() {
		return this.closed;
	}

	public Connection getConnection() {
		return this.connection;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return (this.result == null) ? null : ((ResultSet) this.result).getMetaData();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		assertNotClosed();
		ParameterMetaDataImpl metaData = new ParameterMetaDataImpl(this.sql);
		metaData.setParameterCount(this.parser == null ? 0 : this.parser.getParsedQuery().parameters.size());
		return metaData;
	}

	// ---- parameters

	public void clearParameters() throws SQLException {
		statementInfo.parameterValues.clear();
	}

	public void setNull(int index, int sqlType) throws SQLException {
		setParameterValue(index, null);
	}

	public void setObject(int index, Object x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setString(int index, String x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setInt(int index, int x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setLong(int index, long x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setShort(int index, short x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setByte(int index, byte x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setBoolean(int index, boolean x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setDouble(int index, double x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setFloat(int index, float x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setBigDecimal(int index, BigDecimal x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setDate(int index, Date x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setTime(int index, Time x) throws SQLException {
		setParameterValue(index, x);
	}

	public void setTimestamp(int index, Timestamp x) throws SQLException {
		setParameterValue(index, x);
	}

	// ---- settings

	public int getMaxRows() {
		return this.maxRows;
	}

	public void setMaxRows(int max) {
		this.maxRows = max;
	}

	public int getQueryTimeout() {
		return this.queryTimeout;
	}

	public void setQueryTimeout(int seconds) {
		this.queryTimeout = seconds;
	}

	public int getFetchSize() {
		return this.fetchSize;
	}

	public void setFetchSize(int rows) {
		this.fetchSize = rows;
	}

	public int getFetchDirection() {
		return ResultSet.FETCH_FORWARD;
	}

	public void setFetchDirection(int direction) throws SQLException {
		if (direction != ResultSet.FETCH_FORWARD) throw new SQLFeatureNotSupportedException();
	}

	public int getResultSetType() {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	public int getResultSetConcurrency() {
		return ResultSet.CONCUR_READ_ONLY;
	}

	public int getResultSetHoldability() {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public void setEscapeProcessing(boolean enable) {
	}

	public SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}


	// ---- not supported
	public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean getMoreResults(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int[] executeBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void addBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void addBatch(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void clearBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setArray(int a0, Array a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int a0, Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBytes(int a0, byte[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int a0, Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCursorName(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setDate(int a0, Date a1, Calendar a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setMaxFieldSize(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int a0, NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNString(int a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNull(int a0, int a1, String a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setObject(int a0, Object a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setObject(int a0, Object a1, int a2, int a3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setPoolable(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRef(int a0, Ref a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRowId(int a0, RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(int a0, SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTime(int a0, Time a1, Calendar a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(int a0, Timestamp a1, Calendar a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setURL(int a0, URL a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setUnicodeStream(int a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }

	// ---- the CallableStatement methods of JDBC 4 a call statement does not support
	public NClob getNClob(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String a0, Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String a0, Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String a0, NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNString(String a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRowId(String a0, RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(String a0, SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
