package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * A section of an rsb: keyword (rsb:else, rsb:first, rsb:last, rsb:finally): running it runs its body.
 */
public abstract class ScriptSection implements Expression {
	private Element element;

	protected ScriptSection(Element element) {
		this.element = element;
	}

	public void execute(EvalContext ctx) throws RSBException {
		ctx.run(element.children());
	}
}
