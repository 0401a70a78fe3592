package ZalvoVo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Statements on a local database session: the tables of the driver's metadata cache.
 */
public class SqlHelper {

	/** A session on the database of the driver class and connection string (Derby in its own dialect). */
	public static DbSession openSession(String driver, String url) throws SQLException {
		SqlDialect dialect = DerbyDialect.DRIVER_NAME.equalsIgnoreCase(driver) ? new DerbyDialect() : new SqlDialect() {
			public String getDriverClassName() {
				return driver;
			}
		};
		return new DbSession(dialect.getConnection(url), dialect);
	}

	public static boolean tableExists(DbSession session, String table) throws SQLException {
		try (ResultSet tables = session.connection.getMetaData().getTables(null, null, table, null)) {
			return tables.next();
		}
	}

	public static int executeUpdate(DbSession session, String sql) throws SQLException {
		try (Statement statement = session.connection.createStatement()) {
			return statement.executeUpdate(sql);
		}
	}

	public static void insertRow(DbSession session, String sql, List<String> values) throws SQLException {
		try (PreparedStatement statement = session.connection.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++)
				statement.setString(i + 1, values.get(i));
			statement.executeUpdate();
		}
	}

	public static void dropTable(DbSession session, String table) {
		try {
			executeUpdate(session, "DROP TABLE " + session.quoteIdentifier(table));
		} catch (SQLException e) {
		}
	}

	/** SELECT * of the table, with the condition when there is one. */
	public static String buildSelect(DbSession session, String table, String condition) {
		String sql = "SELECT * FROM " + session.quoteIdentifier(table);
		return (condition == null || condition.length() == 0) ? sql : sql + " WHERE " + condition;
	}
}
