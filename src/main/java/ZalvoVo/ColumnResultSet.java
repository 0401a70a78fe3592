package ZalvoVo;

import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Items with the columns of a list of sys_tablecolumns rows.
 */
public class ColumnResultSet extends QueryResultSet {
	public ColumnResultSet(List<RSBItem> items, List<RSBItem> columns, ConnectionCore connection) throws RSBException {
		super(items, columns, connection);
	}
}
