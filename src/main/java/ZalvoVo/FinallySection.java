package ZalvoVo;

/**
 * rsb:finally, run after each item of its rsb:call.
 */
public class FinallySection extends ScriptSection {

	public FinallySection(Element element) {
		super(element);
	}
}
