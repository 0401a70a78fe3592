package ZalvoVo;

/*
 * An element, attribute or type read from an XML schema (SchemaReader).
 */
public class SchemaElement
{
	public String name = "";
	public String typeName = "";
	public String typePrefix = "";
	public String minOccurs = "";
	public String maxOccurs = "";
	// the named type or base type, and that type once found
	public String typeReference = "";
	public SchemaElement resolvedType = null;
	public String namespaceUri = "";
	public String namespacePrefix = "";
	public String schemaFile = "";
}
