package ZalvoVo;

import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBOperation;

/**
 * The tables of a connection (netsuiteadoGetTables): the rows of netsuiteadoListTables, kept per
 * connection (the input connectionobject); with the input tablename (or query:table), that table's row.
 */
public class BaseTablesOperation implements RSBOperation, RSBCallback {

	private static Hashtable cache = new Hashtable();
	private Vector rows = new Vector();

	public String info() {
		return "";
	}

	public void exec(RSBContext context) throws RSBException {
		String table = context.getInput("tablename");
		if (Converter.isNullOrEmpty(table))
			table = context.getInput("query:table");
		push(context, rowsOf(context, "netsuiteadoListTables", null), table);
	}

	/** The rows the operation gives for the input with tablename set to table, kept per connection. */
	protected Vector rowsOf(RSBContext context, String op, String table) throws RSBException {
		String connection = context.getInput("connectionobject");
		String key = connection + "|" + op + "|" + (table == null ? "" : table.toLowerCase());
		Vector kept = Converter.isNullOrEmpty(connection) ? null : (Vector) cache.get(key);
		if (kept == null) {
			RSBItem input = context.createItem();
			input.copyFrom(context.getInputItem());
			input.setAttr("tablename", table);
			rows = new Vector();
			context.call(op, input, this);
			kept = rows;
			if (!Converter.isNullOrEmpty(connection))
				cache.put(key, kept);
		}
		return kept;
	}

	/** Pushes the rows, those whose tablename is table when one is given. */
	protected void push(RSBContext context, Vector list, String table) throws RSBException {
		for (int i = 0; i < list.size(); i++) {
			ItemAttributes row = (ItemAttributes) list.elementAt(i);
			if (Converter.isNullOrEmpty(table) || table.equalsIgnoreCase(row.getValue("tablename"))) {
				((AttributeItem) context.getOutputItem()).getStore().copyFrom(row, false);
				context.pushItem();
			}
		}
	}

	public void fireItem(RSBItem item) throws RSBException {
		rows.add(((AttributeItem) item).getStore());
	}
}
