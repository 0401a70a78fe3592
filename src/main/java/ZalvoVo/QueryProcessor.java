package ZalvoVo;

/**
 * A query processor named by the QueryProcessor setting; a connection that has one hands it its queries.
 */
public abstract class QueryProcessor {
	public ConnectionCore connection;

	public void setConnection(ConnectionCore connection) {
		this.connection = connection;
	}

	public abstract void initialize() throws Exception;

	public abstract void close() throws Exception;
}
