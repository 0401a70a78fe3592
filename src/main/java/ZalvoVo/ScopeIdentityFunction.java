package ZalvoVo;

import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * SCOPE_IDENTITY(): the internal id of the record of the connection's last INSERT (the last row its script gave).
 */
public class ScopeIdentityFunction implements SqlFunction {
	private ConnectionCore connection;

	public ScopeIdentityFunction(ConnectionCore connection) {
		this.connection = connection;
	}

	public String evaluate(String[] args) throws RSBException {
		List<RSBItem> rows = connection.getCachedItemList();
		return rows == null || rows.isEmpty() ? null : rows.get(rows.size() - 1).getAttr("netsuite:internalid");
	}
}
