package ZalvoVo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import belvomex.netsuite.RSBItem;

/**
 * A local database the driver keeps rows and schema in (the cache database, the query cache): the JDBC driver
 * class and connection string, opened on first use.
 */
public class SqlDatabase {
	private String driver;
	private String url;
	private CacheDbType type;
	private SyncOptions options = new SyncOptions();
	private DbSession session;
	private boolean loaded = false;
	public ConnectionCore owner;

	public SqlDatabase(String driver, String url) {
		this(driver, url, CacheDbType.Generic);
	}

	public SqlDatabase(String driver, String url, CacheDbType type) {
		this.driver = driver;
		this.url = url;
		this.type = type;
	}

	public void setSyncOptions(SyncOptions options) {
		this.options = options;
	}

	public void open() throws SQLException {
		if (session == null) {
			session = SqlHelper.openSession(driver, url);
			session.connection.setAutoCommit(options.autoCommit);
		}
	}

	/** Commits what was written. */
	public void flush() throws SQLException {
		if (session != null && !session.connection.getAutoCommit()) {
			session.connection.commit();
		}
	}

	public void close() throws SQLException {
		if (session != null) {
			session.close();
		}
		session = null;
	}

	public int executeUpdate(String sql, List<ParameterValue> params) throws SQLException {
		open();
		try (PreparedStatement statement = prepare(sql, params)) {
			return statement.executeUpdate();
		}
	}

	public ResultSet executeQuery(String sql, List<ParameterValue> params) throws SQLException {
		open();
		PreparedStatement statement = prepare(sql, params);
		statement.closeOnCompletion();
		return statement.executeQuery();
	}

	private PreparedStatement prepare(String sql, List<ParameterValue> params) throws SQLException {
		PreparedStatement statement = session.connection.prepareStatement(sql);
		for (int i = 0; params != null && i < params.size(); i++)
			statement.setObject(i + 1, params.get(i).value);
		return statement;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void beginLoad() {
		loaded = true;
	}

	/** Creates the table of a table or view with its columns, unless it is there already (DropExisting: replaced). */
	public void addTable(String name, boolean isView, List<RSBItem> columns) throws Exception {
		open();
		if (SqlHelper.tableExists(session, name)) {
			if (!options.dropExisting) return;
			SqlHelper.dropTable(session, name);
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(session.quoteIdentifier(name)).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			RSBItem column = columns.get(i);
			sql.append(i == 0 ? "" : ", ").append(session.quoteIdentifier(column.getAttr("ColumnName"))).append(' ')
					.append(session.columnType(column.getAttr("DataType"), Converter.toInt(column.getAttr("Length"), 2000)));
		}
		SqlHelper.executeUpdate(session, sql.append(")").toString());
		flush();
	}

	/** Keeps a procedure's parameters in the table sys_procedureparameters. */
	public void addProcedure(String name, List<RSBItem> params) throws Exception {
		open();
		String table = session.quoteIdentifier("sys_procedureparameters");
		if (!SqlHelper.tableExists(session, "sys_procedureparameters")) {
			SqlHelper.executeUpdate(session, "CREATE TABLE " + table + " (" + session.quoteIdentifier("ProcedureName") + " "
					+ session.columnType("string", 255) + ", " + session.quoteIdentifier("ParameterName") + " "
					+ session.columnType("string", 255) + ", " + session.quoteIdentifier("DataType") + " "
					+ session.columnType("string", 255) + ")");
		}
		String insert = "INSERT INTO " + table + " VALUES (?, ?, ?)";
		for (RSBItem param : params) {
			SqlHelper.insertRow(session, insert, java.util.Arrays.asList(name, param.getAttr("ParameterName"), param.getAttr("DataType")));
		}
		flush();
	}

	/**
	 * Writes rows into the table of a table (made as addTable makes it; emptied first with truncate or
	 * WithTruncate), in a cache transaction of the owner that runs its cache event scripts.
	 */
	public void storeRows(String table, List<RSBItem> columns, List<RSBItem> rows, boolean truncate) throws Exception {
		addTable(table, false, columns);
		ChangeSet changes = new ChangeSet();
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		for (RSBItem column : columns) {
			changes.columns.add(new ColumnChange(column.getAttr("ColumnName"), column.getAttr("DataType")));
			names.append(names.length() == 0 ? "" : ", ").append(session.quoteIdentifier(column.getAttr("ColumnName")));
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		if (owner != null) owner.beginCacheTransaction(table, changes, truncate);
		boolean success = false;
		try {
			if (truncate || options.withTruncate) executeUpdate("DELETE FROM " + session.quoteIdentifier(table), null);
			String insert = "INSERT INTO " + session.quoteIdentifier(table) + " (" + names + ") VALUES (" + marks + ")";
			for (RSBItem row : rows) {
				List<ParameterValue> values = new ArrayList<ParameterValue>();
				for (RSBItem column : columns)
					values.add(new ParameterValue(column.getAttr("ColumnName"), toValue(row.getAttr(column.getAttr("ColumnName")), column.getAttr("DataType"))));
				executeUpdate(insert, values);
				if (owner != null) {
					ColumnResultSet inserted = new ColumnResultSet(java.util.Collections.singletonList(row), columns, owner);
					inserted.next();
					owner.logInsert(table, inserted);
				}
			}
			flush();
			success = true;
		} catch (Exception e) {
			if (!session.connection.getAutoCommit()) session.connection.rollback();
			throw e;
		} finally {
			if (owner != null) owner.endCacheTransaction(table, success);
		}
	}

	// a text value as its column's type takes it; empty for null. SQLite would keep a Timestamp as a number, which
	// reads back as one and compares with no date text: there a date is kept as NetSuite's text, in UTC
	private Object toValue(String value, String dataType) {
		if (value == null || value.length() == 0) return null;
		switch (Column.toSqlType(dataType)) {
			case java.sql.Types.INTEGER: case java.sql.Types.BIGINT: case java.sql.Types.DOUBLE: case java.sql.Types.DECIMAL: case java.sql.Types.REAL:
				return Converter.toDouble(value, 0);
			case java.sql.Types.TIMESTAMP:
				if (NetSuiteSqlConnector.DRIVER_CLASS.equals(driver))
					return DateValue.parse(value).formatDate("yyyy-MM-ddTHH:mm:ss.fffZ", true);
				return new java.sql.Timestamp(DateValue.parse(value).toDate().getTime());
			default:
				return value;
		}
	}
}
