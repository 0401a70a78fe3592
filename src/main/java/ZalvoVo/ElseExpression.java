package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * rsb:else, run when its rsb:match does not match or its rsb:call pushes no item.
 */
public class ElseExpression implements Expression {
	private Element element;

	public ElseExpression(Element element) {
		this.element = element;
	}

	public void execute(EvalContext ctx) throws RSBException {
		ctx.run(element.children());
	}
}
