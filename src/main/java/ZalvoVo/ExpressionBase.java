package ZalvoVo;

/**
 * A node of a WHERE clause: a comparison or a logical expression.
 */
public abstract class ExpressionBase
{
	public abstract boolean isConstant();

	public abstract ExpressionBase copy();

	public abstract void appendTo(StringBuilder builder, SqlDialect dialect);

	// Boolean.TRUE or FALSE when the node folds to a constant, else the node to keep.
	public abstract Object evaluate();
}
