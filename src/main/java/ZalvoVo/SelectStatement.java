package ZalvoVo;

/**
 * A SELECT statement; see SelectQuery.
 */
public class SelectStatement extends SelectQuery
{
	public SelectStatement()
	{
	}

	public SelectStatement(TokenStream tokens) throws Exception
	{
		super(tokens);
	}
}
