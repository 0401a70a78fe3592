package ZalvoVo;

import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBItem;

/**
 * The _query item: the statement a table's script runs for, the columns of its tables, and what the operations
 * read of it.
 */
public class QueryRecorder extends NamedItem {
	public Hashtable<String, List<RSBItem>> sysColumns = new Hashtable<String, List<RSBItem>>();
	public Hashtable<String, List<RSBItem>> adoColumns = new Hashtable<String, List<RSBItem>>();
	private CacheStatement statement;

	public QueryRecorder(CacheStatement statement) {
		this.statement = statement;
	}

	public String getName() {
		return "_query";
	}

	public CacheStatement getStatement() {
		return statement;
	}

	public void applyParams(Hashtable<String, String> params) {
	}
}
