package ZalvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import netsuitestub.NetSuiteStub;

/** The JDBC start: connect, test, close, and the metadata tables, through DriverManager against the NetSuite stand-in. */
public class JdbcDriverTest {
	static NetSuiteStub stub;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		stub = startStandIn();
	}

	@AfterClass
	public static void stop() {
		stopStandIn(stub);
	}

	// a NetSuite stand-in, NetSuite's host names pointed at it
	static NetSuiteStub startStandIn() throws Exception {
		NetSuiteStub stub = NetSuiteStub.start(0);
		System.setProperty(ConfigKeys.NETSUITE_HOST, "127.0.0.1:" + stub.getPort());
		return stub;
	}

	static void stopStandIn(NetSuiteStub stub) {
		System.clearProperty(ConfigKeys.NETSUITE_HOST);
		stub.stop();
	}

	static Connection connect(File location, String more) throws SQLException {
		return DriverManager.getConnection("jdbc:netsuite:User=admin@example.com;Password=Passw0rd;AccountId=TSTDRV1;SSLCert=*;Location="
				+ location + ";" + more);
	}

	// the values of a column, row by row
	static List<String> column(Connection c, String sql, String name) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next())
				values.add(rs.getString(name));
		}
		return values;
	}

	@Test
	public void connectsTestsAndCloses() throws Exception {
		File closed = new File(folder.getRoot(), "closed.xml");
		Files.writeString(new File(folder.getRoot(), "sys_disconnect.rsd").toPath(), "<rsb:set attr=\"w.file\" value=\"" + closed
				+ "\"/><rsb:set attr=\"w.user\" value=\"[_connection.user]\"/><rsb:call op=\"rsbWriteItem\" in=\"w\"/>");
		Connection c = connect(folder.getRoot(), "");
		assertTrue(stub.requests.toString().contains("login"));
		// the session (the account's data center) is kept for the connection's calls
		assertEquals(stub.getUrl(), ((ConnectionImpl) c).getCore().getProperty("_persist_webservicesurl"));
		c.close();
		assertTrue(Files.readString(closed.toPath()).contains("<user>admin@example.com</user>"));
		try {
			DriverManager.getConnection("jdbc:netsuite:User=admin@example.com;Password=wrong;AccountId=TSTDRV1;SSLCert=*;Location=" + folder.getRoot());
			fail("connected");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Invalid login attempt."));
		}
	}

	@Test
	public void listsTheTables() throws Exception {
		try (Connection c = connect(folder.getRoot(), "")) {
			assertEquals(List.of("Currency", "Customer"), column(c, "SELECT * FROM sys_tables", "TableName"));
			assertEquals(List.of("Customer"), column(c, "SELECT * FROM sys_tables WHERE TableName='Customer'", "TableName"));
		}
	}

	@Test
	public void listsATablesColumns() throws Exception {
		try (Connection c = connect(folder.getRoot(), "");
				ResultSet rs = c.createStatement().executeQuery("SELECT * FROM sys_tablecolumns WHERE TableName='Customer'")) {
			List<String> columns = new ArrayList<String>();
			while (rs.next()) {
				columns.add(rs.getString("ColumnName") + ":" + rs.getString("DataType") + (rs.getBoolean("IsKey") ? ":key" : ""));
			}
			assertTrue(columns.toString(), columns.contains("InternalId:string:key"));
			assertTrue(columns.toString(), columns.contains("CreditLimit:double"));
			assertTrue(columns.toString(), columns.contains("DateCreated:datetime"));
			assertTrue(columns.toString(), columns.contains("Tier:string")); // the custom field custentity_tier
		}
	}

	@Test
	public void answersTheOtherMetadataTables() throws Exception {
		try (Connection c = connect(folder.getRoot(), "")) {
			assertEquals(List.of("InternalId"), column(c, "SELECT * FROM sys_keycolumns WHERE TableName='Customer'", "ColumnName"));
			assertEquals(List.of(), column(c, "SELECT * FROM sys_views", "TableName"));
			assertEquals(List.of("GetRoles"), column(c, "SELECT * FROM sys_procedures", "ProcedureName"));
			assertEquals(List.of(), column(c, "SELECT * FROM sys_procedureparameters WHERE ProcedureName='GetRoles'", "ParameterName"));
			List<String> props = column(c, "SELECT * FROM sys_connection_props", "Name");
			assertTrue(props.toString(), props.containsAll(List.of("User", "Password", "AccountId", "RoleId", "Location", "SSLCert", "PageSize",
					"SchemaCacheDuration", "CacheDriver", "CacheOptions", "EnableCacheEvents", "QueryCacheLocation")));
		}
	}

	@Test
	public void resolvesAPathBesideTheDriversClasses() throws Exception {
		File classes = new File(ConnectionCore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		assertEquals(new File(classes, "no-such-folder").getPath(), new ConnectionCore().resolvePath("no-such-folder", false));
	}

	@Test
	public void masksStringsPastTheTrialsRowLimit() throws Exception {
		List<belvomex.netsuite.RSBItem> rows = new ArrayList<belvomex.netsuite.RSBItem>();
		for (int i = 1; i <= 101; i++) {
			rows.add(ItemFactory.create());
			rows.get(i - 1).setAttr("Name", "name " + i);
		}
		ResultSet rs = new StatementResult(rows, List.of(new Column("Name", "string")), null, new ConnectionCore());
		for (int i = 1; i <= 100; i++) {
			assertTrue(rs.next());
			assertEquals("name " + i, rs.getString("Name"));
		}
		assertTrue(rs.next());
		assertEquals("N/A-Trial Version", rs.getString("Name"));
	}
}
