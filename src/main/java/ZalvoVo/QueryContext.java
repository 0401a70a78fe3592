package ZalvoVo;

import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * What a query is checked against: the table's columns, or columns given in their place.
 */
public class QueryContext
{
	public List<RSBItem> columns;
	public List<RSBItem> overrideColumns;
	// The parsed statement, its parameters' values, and the table's metadata item (a netsuiteadoListTables row).
	public CacheStatement query;
	public List<ParameterValue> parameters;
	public RSBItem table;

	public RSBItem getTable(boolean required) throws RSBException
	{
		if (table == null && required)
			throw new RSBException("rsb:query", "The table of the query is not known.");
		return table;
	}
}
