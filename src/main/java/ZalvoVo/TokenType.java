package ZalvoVo;

/**
 * The kinds of token TokenStream reads from a SQL statement.
 */
public enum TokenType
{
	End,
	Identifier,
	String,
	Number,
	Operator,
	Symbol,
	Comment,
	Null,
	UnquotedStr
}
