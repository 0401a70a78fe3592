package ZalvoVo;

import java.util.List;

/**
 * A query the query cache answers: the statement, its parameters and the connection it runs on.
 */
public class QueryRequest {
	public CacheStatement query;
	public Connection2 connection;
	public List<ParameterValue> parameters;

	public QueryRequest(CacheStatement query, List<ParameterValue> parameters, Connection2 connection) {
		this.query = query;
		this.parameters = parameters;
		this.connection = connection;
	}

	/** Reads every row of the statement's table from its script into the table of that name in the database. */
	public void cacheRows(SqlDatabase database, CacheStatement statement, Object unused, int[] rowCount, boolean unused2) throws Exception {
		throw new Exception("The query cache is not filled yet.");
	}
}
