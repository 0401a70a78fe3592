package ZalvoVo;

import java.io.File;

import belvomex.netsuite.RSBException;

/**
 * The _connection item: the connection's properties, the connection's id (connectionobject) and the folder the
 * schema files are kept in when Location is not set (_defaultlocation). A _persist_* value an operation sets is
 * kept by the connection for its next calls.
 */
public class SessionItem extends NamedItem {
	private ConnectionCore connection;

	public SessionItem(ConnectionCore connection) throws RSBException {
		this.connection = connection;
		for (String name : connection.getPropertyNames()) {
			item.setAttr(name, connection.getProperty(name));
		}
		item.setAttr(ConnectionCore.CONNECTION_OBJECT_KEY, connection.instanceId);
		item.setAttr("_defaultlocation", new File(System.getProperty("java.io.tmpdir"), "NetSuite").getPath());
	}

	public String getName() {
		return "_connection";
	}

	public void setAttr(String name, String value) throws RSBException {
		super.setAttr(name, value);
		if (name.toLowerCase().startsWith("_persist_")) {
			connection.putProperty(name, value);
		}
	}
}
