package ZalvoVo;

public class StoredProcedureStatement extends SqlStatement
{
	public StoredProcedureStatement()
	{ }
	
	/*******************************************************************************************
	 * Creates a new StoredProcedureStatement and parses the procedure name and its
	 * parameter=value list.
	 */
	public StoredProcedureStatement(TokenStream tokens) throws Exception
	{
		super();
		
		// Parse stored procedure name
		parseName(tokens);
		
		// Read parameter=value pairs until end of statement
		parseParameters(tokens);
		
	}//</constructor>

	/*******************************************************************************************
	 * Reads the stored procedure name.
	 */
	private void parseName(TokenStream tokens) throws Exception
	{
		Token name = tokens.next();
		if (name.isEnd())
			throw tokens.error("Expected stored procedure name but statement ended prematurely.");
		alias = name.text;
	}//</parseName>

	/*******************************************************************************************
	 * Reads the comma separated parameter list. An identifier given without "= value" is bound
	 * to the parameter of the same name; a placeholder value or a value given without a name
	 * gets a generated parameter name.
	 */
	private void parseParameters(TokenStream tokens) throws Exception
	{
		if (tokens.peek().isEnd())
			return;

		while (true)
		{
			Token name = tokens.next();
			Token value = name;
			if (name.isEnd())
				throw tokens.error("Expected parameter=value expression but statement ended prematurely.");

			Token next = tokens.peek();
			if (!tokens.peek().isEnd() && !next.equals(","))
			{
				Token operator = tokens.next();
				value = tokens.next();
				if (operator.isEnd() || value.isEnd())
					throw tokens.error("Expected parameter=value expression but statement ended prematurely.");
				if (!operator.equals("="))
					throw tokens.error("Expected '=' but found: '" + operator.text + "'.");
				if (value.equals(Token.PLACEHOLDER))
					value = new Token("@" + paramCounter++, TokenType.Identifier);
			}
			else if (name.type == TokenType.Identifier)
			{
				value = new Token(name.isParameter() ? name.text : "@" + name.text, TokenType.Identifier);
			}
			else
			{
				name = new Token("@" + paramCounter++, TokenType.Identifier);
			}

			columns.add(new ColumnMapping(name.text, "", value));

			Token separator = tokens.peek();
			if (separator.isEnd())
				return;
			if (!separator.equals(","))
				throw tokens.error("Expected ',' but found: '" + separator.text + "'.");
			tokens.next();
		}//</loop>
	}//</parseParameters>

	/*******************************************************************************************
	 * Returns the EXEC statement text for the given dialect.
	 */
	@Override
	public String toSqlFor(SqlDialect dialect)
	{
		StringBuilder sql = new StringBuilder();
		
		// Append the Stored Procedure name
		sql.append("EXEC ").append(dialect.quoteIdentifier(alias)).append(" ");
			
		// convert the name = value pairs to text
		for (int i = 0; i < columns.size(); i++)
		{
			if (i > 0) sql.append(", ");
			
			sql.append(dialect.quoteIdentifier(columns.get(i).name)).append(" = ");

			if (columns.get(i).value.isParameter())
			{
				// Parameter references format themselves
				sql.append(columns.get(i).value.toSql(dialect));
			}
			else
			{
				sql.append(TokenStream.toLiteral(columns.get(i).value, dialect));
			}
			
		}
		
		return sql.toString();
	}//</toSqlFor>


}//</StoredProcedureStatement>
