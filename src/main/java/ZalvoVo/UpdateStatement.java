package ZalvoVo;

/**
 * UPDATE table SET column = value, ... [WHERE ...]
 */
public class UpdateStatement extends SqlStatement
{
	public UpdateStatement(TokenStream tokens) throws Exception
	{
		this.alias = tokens.next().text;
		tokens.expectKeyword("SET");
		while (true)
		{
			Token name = tokens.next();
			tokens.expect("=");
			Token value = tokens.next();
			if (name.isEnd() || value.isEnd()) throw tokens.error("Expected column = value but statement ended prematurely.");
			if (value.equals(Token.PLACEHOLDER))
				value = new Token("@" + this.paramCounter++, TokenType.Identifier);
			this.columns.add(new ColumnMapping(name.text, "", value));
			if (!tokens.peek().equals(",")) break;
			tokens.next();
		}
		parseWhere(tokens, false);
		if (!tokens.current().isEnd()) throw tokens.error("Syntax error near '" + tokens.current().text + "'.");
	}

	@Override
	public String toSqlFor(SqlDialect dialect)
	{
		StringBuilder sb = new StringBuilder("UPDATE ").append(dialect.quoteIdentifier(this.alias)).append(" SET ");
		for (int i = 0; i < this.columns.size(); i++)
		{
			if (i > 0) sb.append(", ");
			sb.append(dialect.quoteIdentifier(this.columns.get(i).name)).append(" = ").append(this.columns.get(i).value.toSql(dialect));
		}
		if (this.criteria != null)
		{
			sb.append(" WHERE ");
			appendCriteria(sb, dialect);
		}
		return sb.toString();
	}
}
