package ZalvoVo;

import java.util.Hashtable;

/**
 * Where the next page of a query's rows is read from: the rows@next token the script gave, the parameters and
 * the script to call again, and the query's _query item.
 */
public class PageToken {
	public String token;
	public Hashtable<String, String> params;
	public QueryRecorder recorder;
	public String cacheName;
}
