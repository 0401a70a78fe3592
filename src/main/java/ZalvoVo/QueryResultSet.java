package ZalvoVo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Rows with the columns of a list of sys_tablecolumns rows (without one, of the rows' own attributes); or the rows
 * of a query that the query cache read, which has no page to follow.
 */
public class QueryResultSet extends StatementResult {

	public QueryResultSet(List<RSBItem> rows, List<RSBItem> columnItems, ConnectionCore connection) throws RSBException {
		super(rows, columnsOf(rows, columnItems), null, connection);
	}

	public QueryResultSet(List<RSBItem> rows, Hashtable<String, List<RSBItem>> tableColumns, CacheStatement query,
			ConnectionCore connection, boolean cached) throws Exception {
		super(rows, tableColumns, query, connection);
		if (cached)
			this.page = null;
	}

	private static List<Column> columnsOf(List<RSBItem> rows, List<RSBItem> columnItems) throws RSBException {
		if (columnItems == null)
			return columnsOf(rows);
		List<Column> columns = new ArrayList<Column>();
		for (RSBItem item : columnItems)
			columns.add(toColumn(item, item.getAttr("ColumnName")));
		return columns;
	}
}
