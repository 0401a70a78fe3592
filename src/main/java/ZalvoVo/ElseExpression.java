package ZalvoVo;

/**
 * rsb:else, run when its rsb:match does not match or its rsb:call pushes no item.
 */
public class ElseExpression extends ScriptSection {

	public ElseExpression(Element element) {
		super(element);
	}
}
