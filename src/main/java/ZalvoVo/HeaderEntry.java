package ZalvoVo;

class HeaderEntry
{
	private String name;
	private String value;

	HeaderEntry(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	// a folded line continues the value
	public void appendValue(final String text) {
		value = value + " " + text;
	}

	public boolean hasName(final String name) {
		return this.name.equalsIgnoreCase(name);
	}
}
