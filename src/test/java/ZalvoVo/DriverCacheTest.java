package ZalvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import netsuitestub.NetSuiteStub;

/** The driver's caches and local databases, through JDBC against the NetSuite stand-in. */
public class DriverCacheTest {
	NetSuiteStub stub;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		stub = JdbcDriverTest.startStandIn();
	}

	@After
	public void stop() {
		JdbcDriverTest.stopStandIn(stub);
	}

	// what the stand-in was asked besides logging in
	List<String> asked() {
		return stub.requests.stream().filter(r -> !r.endsWith(" login") && !r.endsWith(" getDataCenterUrls")).collect(Collectors.toList());
	}

	@Test
	public void keepsTheMetadataInTheCacheDatabase() throws Exception {
		String props = "CacheMetadata=true;SchemaCacheDuration=0";
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), props)) {
			assertEquals(2, JdbcDriverTest.column(c, "SELECT * FROM sys_tables", "TableName").size());
			assertEquals(15, JdbcDriverTest.column(c, "SELECT * FROM sys_tablecolumns WHERE TableName='Customer'", "ColumnName").size());
		}
		assertTrue(new File(folder.getRoot(), "cache").isDirectory());
		stub.requests.clear();
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), props)) {
			assertEquals(List.of("Currency", "Customer"), JdbcDriverTest.column(c, "SELECT * FROM sys_tables", "TableName"));
			assertEquals(15, JdbcDriverTest.column(c, "SELECT * FROM sys_tablecolumns WHERE TableName='Customer'", "ColumnName").size());
		}
		assertEquals(List.of(), asked());
	}

	@Test
	public void listsTheColumnsWhenTheCacheDatabaseDoesNotOpen() throws Exception {
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), "CacheMetadata=true;CacheDriver=no.such.Driver;CacheConnection=jdbc:none")) {
			assertEquals(15, JdbcDriverTest.column(c, "SELECT * FROM sys_tablecolumns WHERE TableName='Customer'", "ColumnName").size());
		}
	}

	@Test
	public void cachesRowsAndAnswersOffline() throws Exception {
		String props = "CacheMetadata=true;SchemaCacheDuration=0;CacheOptions=WithTruncate";
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), props)) {
			assertEquals(25, c.createStatement().executeUpdate("CACHE SELECT * FROM Customer"));
			assertEquals(25, c.createStatement().executeUpdate("CACHE SELECT * FROM Customer"));
		}
		try (Connection derby = DriverManager.getConnection("jdbc:derby:" + new File(folder.getRoot(), "cache"))) {
			List<String> tables = JdbcDriverTest.column(derby, "SELECT TABLENAME FROM SYS.SYSTABLES WHERE TABLETYPE='T'", "TABLENAME");
			assertTrue(tables.toString(), tables.containsAll(List.of("Customer", "Currency", "sys_procedureparameters")));
			ResultSet rs = derby.createStatement().executeQuery("SELECT COUNT(*), MAX(\"CreditLimit\") FROM \"Customer\"");
			assertTrue(rs.next());
			assertEquals(25, rs.getInt(1));
			assertEquals(50000.0, rs.getDouble(2), 0);
		}
		stub.stop();
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), props + ";Offline=true")) {
			assertEquals(List.of("Currency", "Customer"), JdbcDriverTest.column(c, "SELECT * FROM sys_tables", "TableName"));
			assertEquals(15, JdbcDriverTest.column(c, "SELECT * FROM sys_tablecolumns WHERE TableName='Customer'", "ColumnName").size());
		}
	}

	@Test
	public void answersARepeatedQueryFromTheQueryCache() throws Exception {
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), "QueryCache=1")) {
			String sql = "SELECT InternalId FROM Customer WHERE CompanyName LIKE 'A%' AND CreditLimit > 8000";
			stub.requests.clear();
			assertEquals(List.of("2", "7", "14", "18"), JdbcDriverTest.column(c, sql, "InternalId"));
			assertEquals(List.of("2", "7", "14", "18"), JdbcDriverTest.column(c, sql, "InternalId"));
			assertEquals(List.of("2013-05-29T09:00:00.000Z", "2013-06-04T11:20:00.000Z"),
					JdbcDriverTest.column(c, "SELECT DateCreated FROM Customer WHERE DateCreated > '2013-05-25'", "DateCreated"));
			assertEquals(1, asked().stream().filter(r -> r.endsWith(" search")).count());
			QueryCache cache = ((ConnectionImpl) c).getCore().queryCache;
			assertTrue(cache.getTable("Customer") != null);
			// a statement with no SELECT table is not answered from it
			assertEquals(null, cache.loadCache(new QueryRequest(CacheStatement.parse("DELETE FROM Customer WHERE InternalId='1'"), null, ((ConnectionImpl) c).getCore())));
			long end = System.currentTimeMillis() + 20000; // the sweeper looks every 15 seconds
			while (cache.getTable("Customer") != null && System.currentTimeMillis() < end)
				Thread.sleep(200);
			assertEquals(null, cache.getTable("Customer"));
		}
	}

	// a script in the folder that writes its input item to a file (of the name given, under the folder)
	String writes(String file, String... attrs) {
		String set = "<rsb:set attr=\"w.file\" value=\"" + new File(folder.getRoot(), file) + "\"/>";
		for (int i = 0; i < attrs.length; i += 2)
			set += "<rsb:set attr=\"w." + attrs[i] + "\" value=\"" + attrs[i + 1] + "\"/>";
		return set + "<rsb:call op=\"rsbWriteItem\" in=\"w\"/>";
	}

	@Test
	public void createsAndDropsTablesWhereTheScriptAllowsIt() throws Exception {
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), "")) {
			c.createStatement().executeUpdate("CREATE TABLE Projects (Id int NOT NULL PRIMARY KEY, Name varchar(50))");
			fail("created");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("[CREATE TABLE] is not supported"));
		}
		Files.writeString(new File(folder.getRoot(), "sys_tables.rsd").toPath(), "<rsb:info title=\"sys_tables\" methods=\"GET,POST,DELETE\"/>"
				+ "<rsb:match pattern=\"GET\" value=\"[_input.@x-http-method]\"><rsb:call op=\"netsuiteadoListTables\"><rsb:push/></rsb:call></rsb:match>"
				+ "<rsb:match pattern=\"POST\" value=\"[_input.@x-http-method]\">" + writes("created.xml", "table", "[_input.table]", "key", "[_input.columnname#1]:[_input.iskey#1]") + "</rsb:match>"
				+ "<rsb:match pattern=\"DELETE\" value=\"[_input.@x-http-method]\">" + writes("dropped.xml", "table", "[_input.table]") + "</rsb:match>");
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), "")) {
			c.createStatement().executeUpdate("CREATE TABLE Projects (Id int NOT NULL PRIMARY KEY, Name varchar(50))");
			assertTrue(Files.readString(new File(folder.getRoot(), "created.xml").toPath()).contains("<table>Projects</table><key>Id:true</key>"));
			c.createStatement().executeUpdate("DROP TABLE Currency");
			assertTrue(Files.readString(new File(folder.getRoot(), "dropped.xml").toPath()).contains("<table>Currency</table>"));
		}
	}

	@Test
	public void runsTheCacheEventScripts() throws Exception {
		Files.writeString(new File(folder.getRoot(), "cache_begin.rsb").toPath(), writes("begin.xml", "table", "[_input.tablename]", "truncate", "[_input.truncate]", "column", "[_input.colname#1]"));
		Files.writeString(new File(folder.getRoot(), "cache_insert.rsb").toPath(), writes("row[_input.colvalue#1].xml", "name", "[_input.colname#1]"));
		Files.writeString(new File(folder.getRoot(), "cache_end.rsb").toPath(), writes("end.xml", "state", "[_input.state]"));
		try (Connection c = JdbcDriverTest.connect(folder.getRoot(), "EnableCacheEvents=true")) {
			assertEquals(3, c.createStatement().executeUpdate("CACHE WITH TRUNCATE SELECT * FROM Currency"));
		}
		assertTrue(Files.readString(new File(folder.getRoot(), "begin.xml").toPath()).contains("<table>Currency</table><truncate>true</truncate><column>InternalId</column>"));
		for (int id = 1; id <= 3; id++)
			assertTrue(Files.readString(new File(folder.getRoot(), "row" + id + ".xml").toPath()).contains("<name>InternalId</name>"));
		assertTrue(Files.readString(new File(folder.getRoot(), "end.xml").toPath()).contains("<state>success</state>"));
	}
}
