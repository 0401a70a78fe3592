package ZalvoVo;

/**
 * A token of a SQL statement: a name, a literal, an operator or a parameter.
 */
public class Token
{
	// The "?" placeholder of a positional parameter.
	public static final String PLACEHOLDER = "?";

	public String text;
	public TokenType type;
	// True for a string literal written in single quotes.
	public boolean quoted = false;
	// Where the token starts in the statement.
	public int position = 0;

	public Token(String text, TokenType type)
	{
		this.text = text;
		this.type = type;
	}

	public boolean isEnd()
	{
		return type == TokenType.End;
	}

	// Compares the text, ignoring case; a string literal equals no keyword or symbol.
	public boolean equals(String s)
	{
		return !quoted && type != TokenType.End && text.equalsIgnoreCase(s);
	}

	public boolean isKeyword(String keyword)
	{
		return type == TokenType.Identifier && equals(keyword);
	}

	public boolean isSymbol(String symbol)
	{
		return type == TokenType.Symbol && text.equals(symbol);
	}

	// A named (@name) or positional (?) parameter.
	public boolean isParameter()
	{
		return type == TokenType.Identifier && (text.startsWith("@") || text.equals(PLACEHOLDER));
	}

	public String toSql(SqlDialect dialect)
	{
		return TokenStream.toLiteral(this, dialect);
	}

	@Override
	public String toString()
	{
		return text;
	}
}
