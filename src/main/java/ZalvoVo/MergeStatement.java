package ZalvoVo;

/**
 * MERGE INTO table (columns) VALUES (values): inserts the row or updates it by its key.
 */
public class MergeStatement extends InsertStatement
{
	public MergeStatement(TokenStream tokens) throws Exception
	{
		super(tokens);
	}
}
