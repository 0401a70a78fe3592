package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

import belvomex.netsuite.RSBItem;

/**
 * The result of a procedure call or a MERGE: the rows it gave, with the columns named (all their attributes for *).
 */
public class ResultSetBuilder {
	private List<String> columns;
	private List<RSBItem> rows;
	private ConnectionCore connection;

	public ResultSetBuilder(String tableName, List<String> columns, List<RSBItem> rows, ConnectionCore connection) {
		this.columns = columns;
		this.rows = rows;
		this.connection = connection;
	}

	public CacheResult build() throws Exception {
		if (columns.isEmpty() || columns.contains("*"))
			return new QueryResultSet(rows, null, connection);
		List<Column> named = new ArrayList<Column>();
		for (String name : columns)
			named.add(new Column(name, "string"));
		return new StatementResult(rows, named, null, connection);
	}
}
