package ZalvoVo;

/**
 * DROP TABLE [IF EXISTS] table
 */
public class DropTableStatement extends SqlStatement
{
	public String tableName;
	public boolean ifExists = false;

	public DropTableStatement(TokenStream tokens) throws Exception
	{
		tokens.expectKeyword("TABLE");
		Token token = tokens.next();
		if (token.equals("IF"))
		{
			tokens.expectKeyword("EXISTS");
			this.ifExists = true;
			token = tokens.next();
		}
		if (token.isEnd()) throw tokens.error("Expected table name but statement ended prematurely.");
		this.tableName = this.alias = token.text;
		if (!tokens.next().isEnd()) throw tokens.error("Syntax error near '" + tokens.current().text + "'.");
	}

	@Override
	public String toSqlFor(SqlDialect dialect)
	{
		return "DROP TABLE " + (this.ifExists ? "IF EXISTS " : "") + dialect.quoteIdentifier(this.tableName);
	}
}
