package ZalvoVo;

/**
 * An item of a column list: a column with its alias, or a name with its value
 * (INSERT, UPDATE SET and EXEC parameters).
 */
public class ColumnMapping
{
	public String name;
	public String alias = "";
	public String table = null;
	public Token value = null;
	public ItemKind kind = ItemKind.Column;

	public ColumnMapping(String name)
	{
		this.name = name;
	}

	public ColumnMapping(String name, String alias, Token value)
	{
		this.name = name;
		this.alias = alias;
		this.value = value;
	}

	public ColumnMapping copy()
	{
		ColumnMapping clone = new ColumnMapping(name, alias, value);
		clone.table = table;
		clone.kind = kind;
		return clone;
	}
}
