package ZalvoVo;

/**
 * The table a SELECT reads and the criteria of its WHERE clause.
 */
public class TableRef
{
	public String tableName;
	public ExpressionBase criteria;

	public TableRef(String tableName, ExpressionBase criteria)
	{
		this.tableName = tableName;
		this.criteria = criteria;
	}
}
