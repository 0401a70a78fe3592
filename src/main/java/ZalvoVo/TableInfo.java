package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * A NetSuite table as netsuiteadoListTables lists it: a native list or a custom record type.
 * As a callback, the table of a script: its name and columns from the info items rsbGetInfo fires.
 */
public class TableInfo implements RSBCallback {
	public String name = "";
	public String schemaFile = "";
	public String namespaceUri = "";
	public String internalId = "";
	public String scriptId = "";
	public String searchType = "";
	public String searchName = "";
	public boolean customTable = false;
	public boolean canAdvancedSearch = false;
	public boolean canBasicSearch = false;
	public Vector columns = new Vector();
	public String tableName = "";

	/** Takes the info items of a table script (rsbGetInfo): its title is the table's name, each attr or output a column. */
	public void fireItem(RSBItem item) throws RSBException {
		String type = item.getAttr("info:type");
		if ("info".equalsIgnoreCase(type))
			tableName = Converter.defaultIfEmpty(item.getAttr("info:title"), "");
		else if (type != null && type.matches("(?i)attr|output|data")) {
			ColumnInfo column = new ColumnInfo();
			column.name = item.getAttr("info:name");
			column.alias = Converter.defaultIfEmpty(item.getAttr("info:alias"), "");
			column.key = Converter.defaultIfEmpty(item.getAttr("info:iskey"), "false");
			column.description = Converter.defaultIfEmpty(item.getAttr("info:description"), "");
			column.dataType = Converter.defaultIfEmpty(item.getAttr("info:datatype"), "string");
			columns.add(column);
		}
	}
}
