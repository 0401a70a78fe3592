package ZalvoVo;

/**
 * A relationship between tables, read from a metadata row.
 */
public class BaseRelation implements Cloneable
{
	protected String tableName = "";

	public BaseRelation()
	{
	}

	public BaseRelation(String tableName, ItemReader reader)
	{
		this.tableName = tableName;
	}

	// A name as shown to a user: underscores read as spaces.
	protected String toDisplayName(String name)
	{
		return name == null ? "" : name.replace('_', ' ');
	}
}
