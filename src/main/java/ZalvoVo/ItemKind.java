package ZalvoVo;

/**
 * What a SELECT list item is: a column, a function call or a constant.
 */
public enum ItemKind
{
	Column,
	Formula,
	Constant
}
