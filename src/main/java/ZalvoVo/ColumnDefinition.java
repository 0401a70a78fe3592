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
}
