package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * rsb:first, run before the first item of its rsb:call.
 */
public class FirstSection implements Expression {
	private Element element;

	public FirstSection(Element element) {
		this.element = element;
	}

	public void execute(EvalContext ctx) throws RSBException {
		ctx.run(element.children());
	}
}
