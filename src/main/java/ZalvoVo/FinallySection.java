package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * rsb:finally, run after each item of its rsb:call.
 */
public class FinallySection implements Expression {
	private Element element;

	public FinallySection(Element element) {
		this.element = element;
	}

	public void execute(EvalContext ctx) throws RSBException {
		ctx.run(element.children());
	}
}
