package ZalvoVo;

public class CallElement extends ActionElement {

	public CallElement(String name, RootNode owner) {
		super(name, owner);
	}
}
