package ZalvoVo;

import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuiteadoops.NetSuiteQueryItem;

/**
 * The _query item: the statement a table's script runs for, its parameters and the columns of its tables; its
 * values (limit, the NetSuite criteria and columns, the GETDELETED dates) are what NetSuiteQueryItem makes of them.
 */
public class QueryRecorder extends NamedItem {
	public Hashtable<String, List<RSBItem>> sysColumns = new Hashtable<String, List<RSBItem>>();
	public Hashtable<String, List<RSBItem>> adoColumns = new Hashtable<String, List<RSBItem>>();
	private ConnectionCore connection;
	private QueryContext context = new QueryContext();
	private NetSuiteQueryItem queryItem = new NetSuiteQueryItem();

	public QueryRecorder(CacheStatement statement, List<ParameterValue> parameters, ConnectionCore connection) {
		this.connection = connection;
		this.context.query = statement;
		this.context.parameters = parameters;
	}

	public String getName() {
		return "_query";
	}

	public CacheStatement getStatement() {
		return context.query;
	}

	/** Before the call of a table's data (its Table given), the table's item and columns join the query. */
	public void applyParams(Hashtable<String, String> params) throws Exception {
		String table = (params == null) ? null : params.get("Table");
		if (table == null || context.table != null) {
			return;
		}
		List<RSBItem> tables = connection.getTableSchemasFor(ItemType.ST_TABLE, table, true);
		context.table = tables.isEmpty() ? null : tables.get(0);
		context.columns = sysColumns.get(table.toLowerCase());
	}

	public String[] listAttrs() {
		return queryItem.listAttrs().toArray(new String[0]);
	}

	public String getAttr(String name) throws RSBException {
		return queryItem.getAttr(name, context);
	}
}
