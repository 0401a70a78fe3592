package belvomex.netsuite.dbops;

import java.sql.Connection;
import java.sql.SQLException;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

public class EndTransaction extends Core {

	public String info() {
		return "<rsb:info desc='Commits or rolls back a transaction and closes its connection.'>" +
				inputDefinitions +
				"<input name='transactionaction' desc='What to do.' values='commit,rollback' default='commit'/>" +
				"</rsb:info>";
	}

	protected void run(RSBContext ctx, Connection conn) throws SQLException, RSBException {
		String id = ctx.getInput("transactionid");
		if (id == null || !transactions.remove(id, conn))
			throw new RSBException("db", "The transaction " + id + " is not open.");
		if ("rollback".equalsIgnoreCase(ctx.getInput("transactionaction")))
			conn.rollback();
		else
			conn.commit();
	}
}
