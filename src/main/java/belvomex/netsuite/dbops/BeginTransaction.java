package belvomex.netsuite.dbops;

import ZalvoVo.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

public class BeginTransaction extends Core {

	public String info() {
		return "<rsb:info desc='Opens a transaction: the db operations given its transactionid share one connection until dbEndTransaction.'>" +
				inputDefinitions +
				"</rsb:info>";
	}

	protected void run(RSBContext ctx, Connection conn) throws SQLException, RSBException {
		String id = ctx.getInput("transactionid");
		if (StringUtils.isNullOrEmpty(id))
			throw new RSBException("db", "A transaction needs a transactionid.");
		conn.setAutoCommit(false);
		transactions.put(id, conn);
	}
}
