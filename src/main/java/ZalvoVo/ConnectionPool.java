package ZalvoVo;

import java.util.Hashtable;

/**
 * The open connections, by instance id; MaxConnections limits how many may be open at once.
 */
public class ConnectionPool {
	private static final ConnectionPool instance = new ConnectionPool();
	private static int maxConnections = 0;
	private Hashtable<String, ConnectionCore> connections = new Hashtable<String, ConnectionCore>();

	public static ConnectionPool getInstance() {
		return instance;
	}

	public static void setMaxConnections(int value) {
		maxConnections = value;
	}

	public synchronized void register(String id, ConnectionCore connection) throws Exception {
		if (maxConnections > 0 && !connections.containsKey(id) && connections.size() >= maxConnections) {
			throw new Exception("The maximum number of connections (" + maxConnections + ") is open.");
		}
		connections.put(id, connection);
	}

	public synchronized void unregister(String id) {
		connections.remove(id);
	}
}
