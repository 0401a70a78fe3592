package ZalvoVo;

import java.util.Hashtable;

/**
 * Creates the query processor of the class the QueryProcessor setting names.
 */
public class QueryProcessorFactory {
	private static final QueryProcessorFactory instance = new QueryProcessorFactory();

	public static QueryProcessorFactory getInstance() {
		return instance;
	}

	public QueryProcessor create(Hashtable<String, String> properties) throws Exception {
		return (QueryProcessor) Class.forName(Config.instance.getString("QueryProcessor")).getDeclaredConstructor().newInstance();
	}
}
