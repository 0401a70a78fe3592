package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * Text of a script (with any markup that is not an rsb: keyword): written to the output with its values evaluated.
 */
public class TextNode implements Expression {
	public boolean literal = false;
	private String text;
	private ValueExpr value;

	public TextNode(String text, Element element) {
		this.text = text;
		this.value = new ValueExpr(text, element);
	}

	public String render(EvalContext ctx) throws RSBException {
		return (literal || ctx == null) ? text : value.evaluate(ctx);
	}

	public String getContent() {
		return text;
	}

	public void execute(EvalContext ctx) throws RSBException {
		ctx.write(render(ctx));
	}

	public String describe() {
		return text;
	}
}
