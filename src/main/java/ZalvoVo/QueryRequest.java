package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

import belvomex.netsuite.RSBItem;

/**
 * A query the query cache answers: the statement, its parameters and the connection it runs on.
 */
public class QueryRequest {
	public CacheStatement query;
	public ConnectionCore connection;
	public List<ParameterValue> parameters;

	public QueryRequest(CacheStatement query, List<ParameterValue> parameters, ConnectionCore connection) {
		this.query = query;
		this.parameters = parameters;
		this.connection = connection;
	}

	/**
	 * Runs a CACHE SELECT on the connection and keeps all its rows (every page) in the table of that name in the
	 * database; rowCount gets how many.
	 */
	public void cacheRows(SqlDatabase database, CacheStatement statement, Object unused, int[] rowCount, boolean unused2) throws Exception {
		String table = statement.getSelectTable().tableName;
		QueryExecutor executor = new QueryExecutor();
		executor.setConnection(connection);
		executor.setStatement(statement);
		CacheResult result = executor.execute(0, parameters, new int[1]);
		List<RSBItem> rows = new ArrayList<RSBItem>();
		while (result.advance()) {
			rows.add(result.rows.get(result.rowIndex));
		}
		database.storeRows(table, connection.getAdoColumns(table), rows, statement.truncate);
		rowCount[0] = rows.size();
	}
}
