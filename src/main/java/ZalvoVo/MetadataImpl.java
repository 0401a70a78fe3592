package ZalvoVo;

/**
 * The columns of a metadata table (sys_tables, sys_tablecolumns, ...).
 */
public class MetadataImpl extends NetSuiteMetaData {
	public MetadataImpl(Column[] columns) {
		super(columns);
	}
}
