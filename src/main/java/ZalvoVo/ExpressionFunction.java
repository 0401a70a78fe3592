package ZalvoVo;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.formatters.expr2;

/**
 * EXPR(...): its tokens, with the row's values in place of the columns, evaluated as one expression.
 */
public class ExpressionFunction implements SqlFunction
{
	private expr2 expression = new expr2();

	public String evaluate(String[] args) throws RSBException
	{
		return expression.format(new String[] { String.join(" ", args) });
	}
}
