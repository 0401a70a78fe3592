package ZalvoVo;

/**
 * Answers the queries on the driver's metadata tables (sys_tables, sys_tablecolumns, ...): the MetadataRouter.
 */
public class SchemaResolver extends MetadataRouter {

	/** The two column lists of a table: as the driver reports them (ADO.NET), and as its scripts give them. */
	public enum SchemaKind {
		ADO_NET_SCHEMA, SYS_SCRIPT_SCHEMA
	}

	public SchemaResolver(ConnectionCore connection) {
		super(connection);
	}
}
