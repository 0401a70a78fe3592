package ZalvoVo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The records a connector keeps while it lives: stored results and logged records, by name.
 */
public class RsbSession {
	private RsbConnector connector;
	private Hashtable stores = new Hashtable();

	public RsbSession(RsbConnector connector) {
		this.connector = connector;
	}

	/** Whether a resource may be used. */
	public boolean checkAccess(String resource) {
		return connector != null && resource != null;
	}

	/** Stores a copy of an item under a path; returns the items stored there. */
	public synchronized Vector storeResults(String path, ItemAttributes item) {
		Vector list = (Vector) stores.get(path);
		if (list == null)
			stores.put(path, list = new Vector());
		list.add(RsbItemImpl.open(ItemAttributes.toText(item, true)));
		return list;
	}

	/** Adds a record (access, ...) under a name. */
	public void writeRecord(String name, ItemAttributes record, String extra) {
		storeResults(name, record);
	}

	public void close() {
		stores.clear();
		connector = null;
	}
}
