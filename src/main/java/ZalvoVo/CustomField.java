package ZalvoVo;

/**
 * A field of a record being written (Core.getRecordsXML): a reference field's value, or a custom field.
 */
public class CustomField {
	public String internalId = "";
	public String externalId = "";
	public String type = "";
	public String name = "";
	public String elementName = "";
	public String fieldInternalId = "";
	public String fieldType = "";
}
