package ZalvoVo;

/**
 * rsb:first, run before the first item of its rsb:call.
 */
public class FirstSection extends ScriptSection {

	public FirstSection(Element element) {
		super(element);
	}
}
