package ZalvoVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import netsuitestub.NetSuiteStub;

/** SQL over NetSuite through JDBC: each test has a stand-in of its own, as it may change its records. */
public class JdbcQueryTest {
	NetSuiteStub stub;
	Connection c;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		stub = JdbcDriverTest.startStandIn();
		c = JdbcDriverTest.connect(folder.getRoot(), "PageSize=10");
	}

	@After
	public void stop() throws Exception {
		c.close();
		JdbcDriverTest.stopStandIn(stub);
	}

	List<String> ids(String where) throws SQLException {
		return JdbcDriverTest.column(c, "SELECT InternalId FROM Customer " + where, "InternalId");
	}

	int searches() {
		return (int) stub.requests.stream().filter(r -> r.endsWith(" search") || r.endsWith(" searchMoreWithId")).count();
	}

	@Test
	public void selectsTheMatchingRecords() throws Exception {
		try (ResultSet rs = c.createStatement().executeQuery("SELECT InternalId, CompanyName FROM Customer WHERE CompanyName LIKE 'Acme%'")) {
			assertTrue(rs.next());
			assertEquals("1", rs.getString("InternalId"));
			assertEquals("Acme Tools Inc.", rs.getString(2));
			assertFalse(rs.next());
		}
		try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Customer WHERE InternalId = '4'")) {
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(15, md.getColumnCount());
			assertEquals("InternalId", md.getColumnName(1));
			assertEquals(Types.DOUBLE, md.getColumnType(rs.findColumn("CreditLimit")));
			assertEquals(Types.TIMESTAMP, md.getColumnType(rs.findColumn("DateCreated")));
			assertTrue(rs.next());
			assertEquals("Silver", rs.getString("Tier"));
		}
		int before = searches();
		assertEquals(List.of(), ids("WHERE 1=0"));
		assertEquals(before, searches());
	}

	@Test
	public void readsEveryPage() throws Exception {
		List<String> ids = ids("");
		assertEquals(25, ids.size());
		for (int i = 0; i < 25; i++)
			assertEquals("" + (i + 1), ids.get(i));
		assertEquals(3, searches()); // a search and two searchMoreWithId of 10
		// a statement's maximum row count ends its rows
		Statement s = c.createStatement();
		s.setMaxRows(12);
		try (ResultSet rs = s.executeQuery("SELECT InternalId FROM Customer")) {
			int n = 0;
			while (rs.next())
				n++;
			assertEquals(12, n);
		}
	}

	@Test
	public void readsTypedValues() throws Exception {
		try (ResultSet rs = c.createStatement().executeQuery("SELECT InternalId, CreditLimit, DateCreated, IsInactive, Email, UPPER(CompanyName) FROM Customer WHERE InternalId = '2'")) {
			assertTrue(rs.next());
			assertEquals(2, rs.getInt("InternalId"));
			assertEquals(new BigDecimal("12000.0"), rs.getBigDecimal("CreditLimit"));
			assertEquals(Timestamp.from(java.time.Instant.parse("2013-01-07T11:00:00Z")), rs.getTimestamp("DateCreated"));
			assertEquals(java.time.Instant.parse("2013-01-07T11:00:00Z").toEpochMilli(), rs.getDate("DateCreated", java.util.Calendar.getInstance()).getTime());
			assertFalse(rs.getBoolean("IsInactive"));
			assertTrue(rs.wasNull());
			assertEquals(null, rs.getString("Email"));
			assertTrue(rs.wasNull());
			assertEquals(null, rs.getTimestamp("Email"));
			assertEquals("ALPHA FREIGHT LLC", rs.getString(6));
		}
	}

	@Test
	public void insertsARecord() throws Exception {
		Statement s = c.createStatement();
		assertEquals(1, s.executeUpdate("INSERT INTO Customer (CompanyName, Phone) VALUES ('New Co', '555')"));
		ResultSet rs = s.executeQuery("SELECT SCOPE_IDENTITY()");
		assertTrue(rs.next());
		assertEquals("26", rs.getString(1));
		assertEquals(List.of("26"), ids("WHERE CompanyName = 'New Co'"));
	}

	@Test
	public void updatesByKeyOnly() throws Exception {
		assertEquals(1, c.createStatement().executeUpdate("UPDATE Customer SET Phone='1' WHERE InternalId='3'"));
		assertEquals(List.of("1"), JdbcDriverTest.column(c, "SELECT Phone FROM Customer WHERE InternalId='3'", "Phone"));
		assertEquals(List.of("555-0104"), JdbcDriverTest.column(c, "SELECT Phone FROM Customer WHERE InternalId='4'", "Phone"));
		try {
			c.createStatement().executeUpdate("UPDATE Customer SET Phone='2' WHERE CompanyName='Bright Labs'");
			fail("updated");
		} catch (SQLException e) {
			assertEquals(405, e.getErrorCode());
		}
	}

	@Test
	public void deletesAndListsTheDeleted() throws Exception {
		assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Customer WHERE InternalId='6'"));
		assertEquals(List.of(), ids("WHERE InternalId='6'"));
		assertEquals(List.of("6"), JdbcDriverTest.column(c, "GETDELETED FROM Customer WHERE LastModifiedDate > '2013-01-01'", "record_internalid"));
	}

	@Test
	public void bindsParameters() throws Exception {
		PreparedStatement ps = c.prepareStatement("SELECT InternalId FROM Customer WHERE CompanyName LIKE ? AND CreditLimit > ?");
		ps.setString(1, "A%");
		ps.setDouble(2, 8000);
		ResultSet rs = ps.executeQuery();
		String ids = "";
		while (rs.next())
			ids += rs.getString(1) + ";";
		assertEquals("2;7;14;18;", ids);
	}

	@Test
	public void callsAProcedure() throws Exception {
		CallableStatement cs = c.prepareCall("EXEC GetRoles role_name");
		cs.registerOutParameter("role_name", Types.VARCHAR);
		cs.execute();
		assertEquals("Administrator", cs.getString("role_name"));
		// a procedure of the Location folder; a value set with a Calendar stays the value given
		writeEcho();
		cs = c.prepareCall("EXEC Echo value");
		cs.registerOutParameter("value", Types.TIMESTAMP);
		Timestamp value = Timestamp.valueOf("2013-05-06 07:08:09");
		cs.setTimestamp("value", value, java.util.Calendar.getInstance());
		cs.execute();
		assertEquals(value, cs.getTimestamp("value"));
	}

	// a procedure of the Location folder that gives back its value
	void writeEcho() throws Exception {
		java.nio.file.Files.writeString(new java.io.File(folder.getRoot(), "Echo.rsb").toPath(),
				"<rsb:info title=\"Echo\"><input name=\"value\"/></rsb:info><rsb:set attr=\"_out.value\" value=\"[_input.value]\"/><rsb:push/>");
	}

	@Test
	public void readsBackWhatAProcedureIsGiven() throws Exception {
		writeEcho();
		byte[] bytes = { 1, 23, -5, 'a' };
		CallableStatement cs = c.prepareCall("EXEC Echo value");
		cs.setBytes("value", bytes);
		ResultSet rs = cs.executeQuery();
		assertTrue(rs.next());
		assertArrayEquals(bytes, rs.getBytes("value"));
		cs = c.prepareCall("EXEC Echo value = ?");
		cs.setBytes(1, new byte[] { 12, 3 });
		rs = cs.executeQuery();
		assertTrue(rs.next());
		assertArrayEquals(new byte[] { 12, 3 }, rs.getBytes("value"));
		// a time read with a Calendar from a value with its date
		cs = c.prepareCall("EXEC Echo value");
		cs.setString("value", "2013-05-06T07:08:09");
		rs = cs.executeQuery();
		assertTrue(rs.next());
		assertEquals(Time.valueOf("07:08:09"), rs.getTime("value", java.util.Calendar.getInstance()));
	}
}
