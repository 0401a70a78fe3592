package ZalvoVo;

/**
 * The logical operators of a WHERE clause; the order gives the precedence.
 */
public enum LogicOperator
{
	Not,
	And,
	Or,
	OpenParens,
	CloseParens,
	Unknown
}
