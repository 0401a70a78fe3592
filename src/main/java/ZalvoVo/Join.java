package ZalvoVo;

/**
 * A joined table and its ON condition.
 */
public class Join
{
	public String table;
	public ExpressionBase condition;

	public Join(String table, ExpressionBase condition)
	{
		this.table = table;
		this.condition = condition;
	}
}
