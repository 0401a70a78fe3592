package ZalvoVo;

/**
 * A query processor named by the QueryProcessor setting; a connection that has one hands it its queries.
 */
public abstract class QueryProcessor {
	public Connection2 connection;

	public void setConnection(Connection2 connection) {
		this.connection = connection;
	}

	public abstract void initialize() throws Exception;

	public abstract void close() throws Exception;
}
