package ZalvoVo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver: jdbc:netsuite:Name=Value;... opens a ConnectionCore with those properties (over those given as
 * Properties) and tests it, which logs in to NetSuite (sys_connect.rsd).
 */
public class Driver implements java.sql.Driver {
	static final String PREFIX = "jdbc:netsuite:";

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.toLowerCase().startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		ConnectionCore core = new ConnectionCore();
		for (String name : info == null ? new java.util.HashSet<String>() : info.stringPropertyNames())
			core.setProperty(name, info.getProperty(name));
		Hashtable<String, String> properties = ParameterLookup.parseParams(url.substring(PREFIX.length()));
		for (String name : properties.keySet())
			core.setProperty(name, properties.get(name));
		try {
			core.open();
			if (!core.isOffline())
				core.testConnection();
		} catch (Exception e) {
			try {
				core.close();
			} catch (Exception ignored) {
			}
			throw (e instanceof SQLException) ? (SQLException) e : new SQLException(e.getMessage(), e);
		}
		return new ConnectionImpl(core);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
