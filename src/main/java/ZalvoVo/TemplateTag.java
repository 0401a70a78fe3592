package ZalvoVo;

public class TemplateTag extends InfoElement {

	public TemplateTag(String name, RootNode owner) {
		super(name, owner);
	}
}
