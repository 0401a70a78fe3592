package ZalvoVo;

public class StoredProcedureStatement extends SqlStatement2
{
	public StoredProcedureStatement()
	{ }
	
	/*******************************************************************************************
	 * Creates a new StoredProcedureStatement and parses the procedure name and its
	 * parameter=value list.
	 */
	public StoredProcedureStatement(SqlParser p) throws Exception
	{
		super();
		
		// Parse stored procedure name
		parseName(p);
		
		// Read parameter=value pairs until end of statement
		parseParameters(p);
		
	}//</constructor>

	/*******************************************************************************************
	 * Reads the stored procedure name.
	 */
	private void parseName(SqlParser p) throws Exception
	{
		SqlToken name = p.nextToken();
		if (name.isEmpty())
			throw p.error("Expected stored procedure name but statement ended prematurely.");
		alias = name.text;
	}//</parseName>

	/*******************************************************************************************
	 * Reads the comma separated parameter list. An identifier given without "= value" is bound
	 * to the parameter of the same name; a placeholder value or a value given without a name
	 * gets a generated parameter name.
	 */
	private void parseParameters(SqlParser p) throws Exception
	{
		if (p.isAtEnd())
			return;

		while (true)
		{
			SqlToken name = p.nextToken();
			SqlToken value = name;
			if (name.isEmpty())
				throw p.error("Expected parameter=value expression but statement ended prematurely.");

			SqlToken next = p.peekToken();
			if (!p.isAtEnd() && !next.equals(","))
			{
				SqlToken operator = p.nextToken();
				value = p.nextToken();
				if (operator.isEmpty() || value.isEmpty())
					throw p.error("Expected parameter=value expression but statement ended prematurely.");
				if (!operator.equals("="))
					throw p.error("Expected '=' but found: '" + operator.text + "'.");
				if (value.equals(SqlToken.PLACEHOLDER))
					value = new SqlToken("@" + paramCounter++, SqlTokenType.Identifier);
			}
			else if (name.type == SqlTokenType.Identifier)
			{
				value = new SqlToken(name.isParameter() ? name.text : "@" + name.text, SqlTokenType.Identifier);
			}
			else
			{
				name = new SqlToken("@" + paramCounter++, SqlTokenType.Identifier);
			}

			columns.add(new SqlColumn(name.text, "", value));

			SqlToken separator = p.peekToken();
			if (separator.isEmpty())
				return;
			if (!separator.equals(","))
				throw p.error("Expected ',' but found: '" + separator.text + "'.");
			p.nextToken();
		}//</loop>
	}//</parseParameters>

	/*******************************************************************************************
	 * Returns the EXEC statement text for the given context.
	 */
	@Override
	public String toSqlFor(SqlContext ctx)
	{
		StringBuilder sql = new StringBuilder();
		
		// Append the Stored Procedure name
		sql.append("EXEC ").append(ctx.quoteIdentifier(alias)).append(" ");
			
		// convert the name = value pairs to text
		for (int i = 0; i < columns.size(); i++)
		{
			if (i > 0) sql.append(", ");
			
			sql.append(ctx.quoteIdentifier(columns.get(i).name)).append(" = ");

			if (columns.get(i).value.isParameter())
			{
				// Parameter references format themselves
				sql.append(columns.get(i).value.toSql(ctx));
			}
			else
			{
				sql.append(SqlParser.formatValue(columns.get(i).value, ctx));
			}
			
		}
		
		return sql.toString();
	}//</toSqlFor>


}//</StoredProcedureStatement>
