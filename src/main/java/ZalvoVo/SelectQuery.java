package ZalvoVo;

/**
 * SELECT [DISTINCT] columns [FROM table [alias]] [WHERE ...] [ORDER BY ...] [LIMIT n [OFFSET m]]
 */
public class SelectQuery extends SqlStatement
{
	// asks for the columns of the result only, without its rows
	public boolean schemaOnly = false;

	public SelectQuery()
	{
	}

	public SelectQuery(TokenStream tokens) throws Exception
	{
		if (tokens.peek().equals("DISTINCT"))
		{
			tokens.next();
			this.distinct = true;
		}
		parseColumns(tokens, "FROM");
		if (tokens.current().equals("FROM"))
		{
			Token table = tokens.next();
			if (table.type != TokenType.Identifier)
				throw tokens.error("Expected table name but found '" + table.text + "'.");
			this.alias = table.text;
			Token peek = tokens.peek();
			if (peek.equals("AS"))
			{
				tokens.next();
				peek = tokens.peek();
			}
			if (peek.type == TokenType.Identifier && !peek.equals("WHERE") && !peek.equals("ORDER") && !peek.equals("LIMIT"))
				this.tableAliases.put(tokens.next().text, this.alias);
		}
		parseWhere(tokens, false);
		if (tokens.current().equals("ORDER"))
		{
			tokens.expectKeyword("BY");
			do
			{
				String name = tokens.next().text;
				if (tokens.peek().equals("."))
				{
					tokens.next();
					name = tokens.next().text;
				}
				Token direction = tokens.next();
				if (direction.equals("ASC") || direction.equals("DESC")) tokens.next();
				this.orderings.add(new OrderBy(name, direction.equals("DESC")));
			}
			while (tokens.current().equals(","));
		}
		if (tokens.current().equals("LIMIT"))
		{
			this.limit = Integer.parseInt(tokens.next().text);
			if (tokens.next().equals("OFFSET"))
			{
				this.offset = Integer.parseInt(tokens.next().text);
				tokens.next();
			}
		}
		if (!tokens.current().isEnd())
			throw tokens.error("Syntax error near '" + tokens.current().text + "'.");
	}

	@Override
	protected SqlStatement createEmpty()
	{
		return new SelectStatement();
	}

	@Override
	public String toSqlFor(SqlDialect dialect)
	{
		StringBuilder sb = new StringBuilder("SELECT ");
		if (this.distinct) sb.append("DISTINCT ");
		appendColumns(sb, dialect);
		if (this.alias.length() > 0) sb.append(" FROM ").append(dialect.quoteIdentifier(this.alias));
		if (this.criteria != null)
		{
			sb.append(" WHERE ");
			appendCriteria(sb, dialect);
		}
		for (int i = 0; i < this.orderings.size(); i++)
		{
			OrderBy order = this.orderings.get(i);
			sb.append(i == 0 ? " ORDER BY " : ", ").append(dialect.quote(order.name)).append(order.descending ? " DESC" : " ASC");
		}
		if (dialect.supportsLimitClause())
		{
			if (this.limit >= 0) sb.append(" LIMIT ").append(this.limit);
			if (this.offset >= 0) sb.append(" OFFSET ").append(this.offset);
		}
		else
		{
			if (this.offset >= 0) sb.append(" OFFSET ").append(this.offset).append(" ROWS");
			if (this.limit >= 0) sb.append(" FETCH NEXT ").append(this.limit).append(" ROWS ONLY");
		}
		return sb.toString();
	}
}
