package ZalvoVo;

/**
 * A namespace declaration "prefix=uri" (or "prefix uri"), or one registered as a prefix and its uri.
 */
public class NamespaceRegistry {
	public String prefix = "";
	public String uri = "";
	public String declaration = "";

	public NamespaceRegistry() {
	}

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

	/** Takes a prefix and its uri (null: the anonymous namespace of the prefix); declaration becomes xmlns:prefix="uri". */
	public void register(String prefix, String uri) {
		this.prefix = prefix;
		this.uri = (uri == null) ? RsbConnector.NS_ANONYMOUS + prefix + "/" : uri;
		declaration = "xmlns:" + prefix + "=\"" + Converter.xmlEncode(this.uri) + "\"";
	}
}
