package ZalvoVo;

public class InfoElement extends CallElement {

	public InfoElement(String name, RootNode owner) {
		super(name, owner);
	}
}
