package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * rsb:last, run after the last item of its rsb:call.
 */
public class LastSection implements Expression {
	private Element element;

	public LastSection(Element element) {
		this.element = element;
	}

	public void execute(EvalContext ctx) throws RSBException {
		ctx.run(element.children());
	}
}
