package ZalvoVo;

/**
 * rsb:last, run after the last item of its rsb:call.
 */
public class LastSection extends ScriptSection {

	public LastSection(Element element) {
		super(element);
	}
}
