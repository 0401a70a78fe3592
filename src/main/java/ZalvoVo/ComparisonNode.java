package ZalvoVo;

/**
 * A condition of a WHERE clause: "column operator value", or a function call
 * (compared to a value, or standing alone with an empty operator).
 */
public class ComparisonNode extends ExpressionBase
{
	public Token column;
	public FunctionCall function;
	public String operator;
	public Token value;
	// the text of the subquery of an IN (SELECT ...); none is read from the SQL yet
	public String subquery = null;

	public ComparisonNode(Token column, String operator, Token value)
	{
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public ComparisonNode(FunctionCall function, String operator, Token value)
	{
		this.function = function;
		this.column = new Token(function.name, TokenType.Identifier);
		this.operator = operator;
		this.value = value;
	}

	@Override
	public boolean isConstant()
	{
		return function == null && isLiteral(column) && isLiteral(value);
	}

	private static boolean isLiteral(Token token)
	{
		return token.type == TokenType.Number || token.type == TokenType.String || token.type == TokenType.Null;
	}

	@Override
	public ExpressionBase copy()
	{
		return function == null ? new ComparisonNode(column, operator, value) : new ComparisonNode(function, operator, value);
	}

	@Override
	public void appendTo(StringBuilder builder, SqlDialect dialect)
	{
		if (function != null) builder.append(function.render(dialect));
		else if (column.type == TokenType.Identifier) builder.append(dialect.quote(column.text));
		else builder.append(TokenStream.toLiteral(column, dialect));
		if (operator.length() > 0)
			builder.append(" ").append(operator).append(" ").append(TokenStream.toLiteral(value, dialect));
	}

	// Compares two literals; any other condition stays as it is.
	@Override
	public Object evaluate()
	{
		if (!isConstant()) return this;
		if (column.type == TokenType.Null || value.type == TokenType.Null)
		{
			boolean bothNull = column.type == value.type;
			if (operator.equals("IS")) return bothNull;
			if (operator.equals("IS NOT")) return !bothNull;
			return false;
		}
		int cmp;
		if (column.type == TokenType.Number && value.type == TokenType.Number)
			cmp = Double.compare(Double.parseDouble(column.text), Double.parseDouble(value.text));
		else cmp = column.text.compareTo(value.text);
		if (operator.equals("=")) return cmp == 0;
		if (operator.equals("!=") || operator.equals("<>")) return cmp != 0;
		if (operator.equals("<")) return cmp < 0;
		if (operator.equals(">")) return cmp > 0;
		if (operator.equals("<=")) return cmp <= 0;
		if (operator.equals(">=")) return cmp >= 0;
		return this;
	}
}
