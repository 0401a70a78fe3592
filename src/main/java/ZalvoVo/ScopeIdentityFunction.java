package ZalvoVo;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * SCOPE_IDENTITY(): the internal id of the record the connection inserted last.
 */
public class ScopeIdentityFunction implements SqlFunction {
	private Connection2 connection;

	public ScopeIdentityFunction(Connection2 connection) {
		this.connection = connection;
	}

	public String evaluate(String[] args) throws RSBException {
		RSBItem last = connection.getLastItem();
		return last == null ? null : last.getAttr("internalid");
	}
}
