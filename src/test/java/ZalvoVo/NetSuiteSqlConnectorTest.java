package ZalvoVo;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBItem;

/** NetSuiteSqlConnector over the db operations, on a SQLite file database. */
public class NetSuiteSqlConnectorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String names(RSBItem[] rows) throws Exception {
		String s = "";
		for (RSBItem row : rows)
			s += row.getAttr("name") + ";";
		return s;
	}

	@Test
	public void queriesListsTablesAndEndsTransactions() throws Exception {
		RSBContext ctx = new RSBEngineProxy("user", "password").getContext();
		String db = "jdbc:sqlite:" + folder.getRoot() + "/app.db";
		String sqlite = NetSuiteSqlConnector.DRIVER_CLASS;
		NetSuiteSqlConnector.runQuery(ctx, "", db, "CREATE TABLE Account (id INTEGER PRIMARY KEY, name TEXT, note TEXT)", "");
		RSBItem params = ctx.createItem();
		params.setAttr("paramname#", "n");
		params.setAttr("paramvalue#", "O'Hara");
		NetSuiteSqlConnector.runQueryWithItem(ctx, null, db, "INSERT INTO Account (name, note) VALUES (@n, '@n')", "", params);

		RSBItem[] rows = NetSuiteSqlConnector.runQuery(ctx, sqlite, db, "SELECT id, name, note, NULL AS gone FROM Account", "");
		assertEquals(1, rows.length);
		assertEquals("1", rows[0].getAttr("id"));
		assertEquals("O'Hara", rows[0].getAttr("name"));
		assertEquals("@n", rows[0].getAttr("note"));
		assertEquals(0, rows[0].getAttrCount("gone"));
		assertEquals("Account", NetSuiteSqlConnector.listTables(ctx, null, db)[0].getAttr("TABLE_NAME"));

		NetSuiteSqlConnector.beginTransaction(ctx, sqlite, db, "t1");
		NetSuiteSqlConnector.runQuery(ctx, sqlite, db, "INSERT INTO Account (name) VALUES ('kept')", "t1");
		NetSuiteSqlConnector.endTransaction(ctx, sqlite, db, "t1", true);
		NetSuiteSqlConnector.beginTransaction(ctx, sqlite, db, "t2");
		NetSuiteSqlConnector.runQuery(ctx, sqlite, db, "DELETE FROM Account", "t2");
		assertEquals("", names(NetSuiteSqlConnector.runQuery(ctx, sqlite, db, "SELECT name FROM Account", "t2")));
		NetSuiteSqlConnector.endTransaction(ctx, sqlite, db, "t2", false);
		assertEquals("O'Hara;kept;", names(NetSuiteSqlConnector.runQuery(ctx, sqlite, db, "SELECT name FROM Account ORDER BY id", "")));
	}
}
