package ZalvoVo;

/**
 * DELETE FROM table [WHERE ...]; GETDELETED FROM table [WHERE ...] (the deleted records) is read the same way.
 */
public class DeleteStatement extends SqlStatement
{
	// DELETE or GETDELETED
	public String command;

	public DeleteStatement(TokenStream tokens) throws Exception
	{
		this.command = tokens.current().text.toUpperCase();
		tokens.expectKeyword("FROM");
		this.alias = tokens.next().text;
		parseWhere(tokens, false);
		if (!tokens.current().isEnd()) throw tokens.error("Syntax error near '" + tokens.current().text + "'.");
	}

	@Override
	public String toSqlFor(SqlDialect dialect)
	{
		StringBuilder sb = new StringBuilder(this.command).append(" FROM ").append(dialect.quoteIdentifier(this.alias));
		if (this.criteria != null)
		{
			sb.append(" WHERE ");
			appendCriteria(sb, dialect);
		}
		return sb.toString();
	}
}
