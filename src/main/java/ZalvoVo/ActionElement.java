package ZalvoVo;

public class ActionElement extends Element {

	public ActionElement(String name, RootNode owner) {
		super(name, owner);
	}
}
