package ZalvoVo;

/**
 * A namespace declaration "prefix=uri" (or "prefix uri").
 */
public class NamespaceRegistry {
	public String prefix = "";
	public String uri = "";

	public NamespaceRegistry(String declaration) {
		String text = declaration.trim();
		int i = text.indexOf('=');
		if (i == -1)
			i = text.indexOf(' ');
		if (i != -1) {
			prefix = text.substring(0, i).trim();
			uri = text.substring(i + 1).trim();
		} else
			uri = text;
	}
}
