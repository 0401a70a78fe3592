package ZalvoVo;

public class ParsedElement extends TemplateTag {

	public ParsedElement(String name, RootNode owner) {
		super(name, owner);
	}
}
