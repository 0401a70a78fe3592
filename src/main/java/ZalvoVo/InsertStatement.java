package ZalvoVo;

/**
 * INSERT INTO table (columns) VALUES (values); MergeStatement reads MERGE INTO the same way.
 */
public class InsertStatement extends SqlStatement
{
	// INSERT or MERGE
	protected String command;

	public InsertStatement(TokenStream tokens) throws Exception
	{
		this.command = tokens.current().text.toUpperCase();
		tokens.expectKeyword("INTO");
		this.alias = tokens.next().text;
		tokens.expect("(");
		for (Token name = tokens.next(); !name.equals(")"); name = tokens.next())
		{
			if (name.isEnd()) throw tokens.error("Expected ')' but statement ended prematurely.");
			if (!name.equals(",")) this.columns.add(new ColumnMapping(name.text));
		}
		tokens.expectKeyword("VALUES");
		tokens.expect("(");
		int i = 0;
		for (Token value = tokens.next(); !value.equals(")"); value = tokens.next())
		{
			if (value.isEnd()) throw tokens.error("Expected ')' but statement ended prematurely.");
			if (value.equals(",")) continue;
			if (i >= this.columns.size()) throw tokens.error("There are more values than columns.");
			if (value.equals(Token.PLACEHOLDER))
				value = new Token("@" + this.paramCounter++, TokenType.Identifier);
			this.columns.get(i++).value = value;
		}
		if (i < this.columns.size()) throw tokens.error("There are fewer values than columns.");
		if (!tokens.next().isEnd()) throw tokens.error("Syntax error near '" + tokens.current().text + "'.");
	}

	@Override
	public String toSqlFor(SqlDialect dialect)
	{
		StringBuilder names = new StringBuilder(), values = new StringBuilder();
		for (int i = 0; i < this.columns.size(); i++)
		{
			String comma = i > 0 ? ", " : "";
			names.append(comma).append(dialect.quoteIdentifier(this.columns.get(i).name));
			values.append(comma).append(this.columns.get(i).value.toSql(dialect));
		}
		return this.command + " INTO " + dialect.quoteIdentifier(this.alias) + " (" + names + ") VALUES (" + values + ")";
	}
}
