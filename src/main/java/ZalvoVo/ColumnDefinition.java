package ZalvoVo;

/**
 * A column of CREATE TABLE.
 */
public class ColumnDefinition
{
	public String name;
	public String dataType;
	// The size as written: "50", or "10,2" for precision and scale.
	public String size = "";
	public boolean nullable = true;
	public boolean primaryKey = false;
	public boolean autoIncrement = false;
	// The default as a literal: 'none', 3, NULL.
	public String defaultValue = "";

	/** The script data type of the column's SQL type. */
	public String rsbDataType()
	{
		String t = dataType.toLowerCase();
		if (t.equals("bigint")) return "long";
		if (t.endsWith("int") || t.equals("integer")) return "int";
		if (t.equals("bit") || t.startsWith("bool")) return "bool";
		if (t.equals("date") || t.equals("time")) return t;
		if (t.startsWith("datetime") || t.startsWith("timestamp")) return "datetime";
		if (t.equals("decimal") || t.equals("numeric") || t.equals("money")) return "decimal";
		if (t.equals("float") || t.equals("double") || t.equals("real")) return "double";
		return "string";
	}
}
