package belvomex.netsuite.dbops;

import ZalvoVo.ErrorMessages;
import ZalvoVo.NetSuiteSqlConnector;
import ZalvoVo.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

/*
 * What the db operations share: the JDBC connection they run on (the one an open transaction keeps,
 * else a new one, closed after the run), errors as RSBException, and one pushed item per row.
 */
public abstract class Core implements RSBOperation {

	// the connections of the open transactions, by transactionid
	protected static final Hashtable<String, Connection> transactions = new Hashtable<String, Connection>();

	protected static final String inputDefinitions =
		"<input name='driver' desc='The JDBC driver class.' default='" + NetSuiteSqlConnector.DEFAULT_DRIVER + "'/>" +
		"<input name='conn' desc='The JDBC URL of the database, e.g. jdbc:sqlite:/data/app.db.' required='true'/>" +
		"<input name='username' desc='The user of the database.'/>" +
		"<input name='password' desc='The password of the user.'/>" +
		"<input name='transactionid' desc='The transaction (dbBeginTransaction) to work in.'/>";

	public void exec(RSBContext ctx) throws RSBException {
		Connection conn = connect(ctx);
		try {
			run(ctx, conn);
		} catch (SQLException e) {
			throw error(e);
		} finally {
			release(conn);
		}
	}

	protected abstract void run(RSBContext ctx, Connection conn) throws SQLException, RSBException;

	private Connection connect(RSBContext ctx) throws RSBException {
		String id = ctx.getInput("transactionid");
		if (!StringUtils.isNullOrEmpty(id) && transactions.containsKey(id))
			return transactions.get(id);
		String driver = StringUtils.isNullOrEmpty(ctx.getInput("driver")) ? NetSuiteSqlConnector.DEFAULT_DRIVER : ctx.getInput("driver");
		Properties props = new Properties();
		if (!StringUtils.isNullOrEmpty(ctx.getInput("username")))
			props.setProperty("user", ctx.getInput("username"));
		if (!StringUtils.isNullOrEmpty(ctx.getInput("password")))
			props.setProperty("password", ctx.getInput("password"));
		try {
			Class.forName(driver);
			return DriverManager.getConnection(ctx.getInput("conn"), props);
		} catch (ClassNotFoundException e) {
			throw new RSBException("db", "The JDBC driver " + driver + " was not found.");
		} catch (SQLException e) {
			throw error(e);
		}
	}

	/** Closes a connection that no open transaction keeps. */
	private void release(Connection conn) {
		if (conn != null && !transactions.containsValue(conn)) {
			try {
				conn.close();
			} catch (SQLException e) {}
		}
	}

	/** Pushes one item per row: the columns' names as attributes, a NULL as no attribute. */
	protected void pushRows(RSBContext ctx, ResultSet rows) throws SQLException, RSBException {
		ResultSetMetaData meta = rows.getMetaData();
		while (rows.next()) {
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String value = rows.getString(i);
				if (value != null)
					ctx.setOutput(meta.getColumnLabel(i), value);
			}
			ctx.pushItem();
		}
		rows.close();
	}

	private static RSBException error(Exception e) {
		return new RSBException("db", ErrorMessages.messageOf(e));
	}
}
