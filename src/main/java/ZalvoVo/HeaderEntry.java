package ZalvoVo;

/**
 * A header of a HeaderList: a name and its value.
 */
class HeaderEntry extends Attribute
{
	HeaderEntry(final String name, final String value) {
		super(name, value);
	}

	// a folded line continues the value
	public void appendValue(final String text) {
		value = value + " " + text;
	}

	public boolean hasName(final String name) {
		return this.name.equalsIgnoreCase(name);
	}
}
