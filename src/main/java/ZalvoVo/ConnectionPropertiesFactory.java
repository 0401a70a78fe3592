package ZalvoVo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belvomex.netsuite.RSBItem;

/**
 * sys_connection_props: the connection properties the driver takes, as its sys_connect.rsd declares them.
 */
public class ConnectionPropertiesFactory {
	static final List<Column> schema = Arrays.asList(new Column("Name", "string"), new Column("Type", "string"),
			new Column("Default", "string"), new Column("Required", "bool"), new Column("Description", "string"));

	public static ResultSet create() throws Exception {
		LocalEngine engine = new LocalEngine(null, null);
		RSBItem input = engine.createItem();
		input.setAttr("@info", "1");
		engine.setInput(input);
		ResultCollector collector = new ResultCollector(engine.getContext(), false);
		engine.setCallback(collector);
		ScriptLoader loader = new ScriptLoader(null);
		loader.parse("", "sys_connect.rsd", SchemaLoader.forSchema("NetSuite").lookupObject("sys_connect.rsd"), null, null);
		loader.populate(((RsbContextWrapper) engine.getContext()).getEvalContext());
		List<RSBItem> rows = new ArrayList<RSBItem>();
		for (RSBItem info : collector.getResults()) {
			if (!"input".equalsIgnoreCase(info.getAttr("info:type")))
				continue;
			RSBItem row = ItemFactory.create();
			row.setAttr("Name", info.getAttr("info:name"));
			row.setAttr("Type", info.getAttr("info:datatype") == null ? "string" : info.getAttr("info:datatype"));
			row.setAttr("Default", info.getAttr("info:default") == null ? "" : info.getAttr("info:default"));
			row.setAttr("Required", "" + "true".equalsIgnoreCase(info.getAttr("info:required")));
			row.setAttr("Description", info.getAttr("info:description") == null ? "" : info.getAttr("info:description"));
			rows.add(row);
		}
		return new MetadataResultSet(rows, schema.toArray(new Column[0]), null);
	}
}
