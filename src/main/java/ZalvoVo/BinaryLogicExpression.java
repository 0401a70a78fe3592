/*
 * Represents an AND or OR of two subexpressions, writes it as parenthesized SQL text and
 * simplifies it by partial evaluation. Both appendTo and evaluate recurse into the two operands;
 * evaluate folds boolean results with short-circuit rules and otherwise builds a new node from
 * what the operands evaluated to.
 */
package ZalvoVo;

public class BinaryLogicExpression extends ExpressionBase
{
	public LogicOperator op;
	public ExpressionBase left;
	public ExpressionBase right;
	
	public BinaryLogicExpression()
	{
	}
	
	public BinaryLogicExpression(LogicOperator op, ExpressionBase left, ExpressionBase right)
	{
		this.op = op;
		this.left = left;
		this.right = right;
	}

	@Override
	public boolean isConstant()
	{
		// Reported as non-constant whatever the operands are; folding happens only in evaluate.
		return false;
	}

	@Override
	public ExpressionBase copy()
	{
		// The operator is shared while both operand trees are copied recursively.
		return new BinaryLogicExpression(op, left.copy(), right.copy());
	}

	@Override
	public void appendTo(StringBuilder builder, SqlDialect dialect)
	{
		builder.append("(");
		left.appendTo(builder, dialect);
		builder.append(" ");
		// Any operator other than And or Or writes nothing here, leaving the operands separated by
		// a single space.
		switch (op)
		{
			case And:
				builder.append("AND ");
				break;
			case Or:
				builder.append("OR ");
				break;
			default:
				break;
		}
		right.appendTo(builder, dialect);
		builder.append(")");
	}

	// Folds constant operands; otherwise returns a new expression over the evaluated operands.
	@Override
	public Object evaluate()
	{
		Object leftValue = left.evaluate();
		Object rightValue = null;
		switch (op)
		{
			case And:
				// Example: false AND x gives false without evaluating x, and true AND x gives
				// whatever x evaluates to.
				if (leftValue.equals(false))
				{
					return false;
				}
				if (leftValue.equals(true))
				{
					return right.evaluate();
				}
				// Reached when the left value is not a boolean; x AND true then reduces to that
				// left value.
				rightValue = right.evaluate();
				if (rightValue.equals(false))
				{
					return false;
				}
				if (rightValue.equals(true))
				{
					return leftValue;
				}
				break;
			case Or:
				if (leftValue.equals(true))
				{
					return true;
				}
				if (leftValue.equals(false))
				{
					return right.evaluate();
				}
				rightValue = right.evaluate();
				if (rightValue.equals(true))
				{
					return true;
				}
				if (rightValue.equals(false))
				{
					return leftValue;
				}
				break;
			default:
				rightValue = right.evaluate();
				break;
		}
		// Neither side folded to a boolean, so both evaluated values become the operands of a new
		// node.
		return new BinaryLogicExpression(op, (ExpressionBase)leftValue, (ExpressionBase)rightValue);
	}
}
