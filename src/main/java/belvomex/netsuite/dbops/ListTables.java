package belvomex.netsuite.dbops;

import java.sql.Connection;
import java.sql.SQLException;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

public class ListTables extends Core {

	public String info() {
		return "<rsb:info desc='Lists the tables and views of a database: one item per table.'>" +
				inputDefinitions +
				"<output name='TABLE_NAME' desc='The name of the table.'/>" +
				"<output name='TABLE_TYPE' desc='TABLE or VIEW.'/>" +
				"</rsb:info>";
	}

	protected void run(RSBContext ctx, Connection conn) throws SQLException, RSBException {
		pushRows(ctx, conn.getMetaData().getTables(null, null, "%", new String[] { "TABLE", "VIEW" }));
	}
}
