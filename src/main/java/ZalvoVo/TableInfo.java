package ZalvoVo;

/**
 * A NetSuite table as netsuiteadoListTables lists it: a native list or a custom record type.
 */
public class TableInfo {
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
}
