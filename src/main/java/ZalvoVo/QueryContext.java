package ZalvoVo;

import java.util.List;

import belvomex.netsuite.RSBItem;

/**
 * What a query is checked against: the table's columns, or columns given in their place.
 */
public class QueryContext
{
	public List<RSBItem> columns;
	public List<RSBItem> overrideColumns;
}
