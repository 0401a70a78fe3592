package ZalvoVo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A session on a local database: its JDBC connection in its dialect, and the rows of the last query read.
 */
public class DbSession {
	Connection connection;
	SqlDialect dialect;
	private Statement statement;
	private ResultSet resultSet;

	DbSession(Connection connection, SqlDialect dialect) {
		this.connection = connection;
		this.dialect = dialect;
	}

	public String quoteIdentifier(String name) {
		return dialect.quoteIdentifier(name);
	}

	/** The column type of a script data type. */
	public String columnType(String dataType, int size) {
		switch (Column.toSqlType(dataType)) {
			case java.sql.Types.INTEGER: return dialect.getIntType();
			case java.sql.Types.BIGINT: return dialect.getLongType();
			case java.sql.Types.DOUBLE: case java.sql.Types.DECIMAL: case java.sql.Types.REAL: return dialect.getDoubleType();
			case java.sql.Types.TIMESTAMP: return dialect.getTimestampType();
			default: return dialect.getVarcharType(size);
		}
	}

	/** Begins a transaction; close commits it. */
	public void begin() throws SQLException {
		connection.setAutoCommit(false);
	}

	public void query(String sql, boolean unused) throws SQLException {
		closeQuery();
		statement = connection.createStatement();
		resultSet = statement.executeQuery(sql);
	}

	public void beginRead() {
	}

	public boolean next() throws SQLException {
		return resultSet.next();
	}

	public int getColumnCount() throws SQLException {
		return resultSet.getMetaData().getColumnCount();
	}

	/** The value of a column of the current row (from 0). */
	public Object getValue(int index) throws SQLException {
		return resultSet.getObject(index + 1);
	}

	public String getColumnName(int index) throws SQLException {
		return resultSet.getMetaData().getColumnName(index + 1);
	}

	private void closeQuery() throws SQLException {
		if (statement != null) statement.close();
		statement = null;
		resultSet = null;
	}

	public void close() throws SQLException {
		try {
			closeQuery();
			if (!connection.getAutoCommit()) connection.commit();
		} finally {
			connection.close();
		}
	}
}
