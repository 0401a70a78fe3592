package ZalvoVo;

/**
 * A pseudo property (such as Timeout) read or written by name.
 */
public class PropertyBag {
	private String name;
	private String value;

	public PropertyBag(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public boolean has(String name) {
		return this.name.equalsIgnoreCase(name);
	}

	public boolean isSet() {
		return this.value != null;
	}

	public int getInt() {
		return Converter.toInt(this.value, 0);
	}

	public boolean getBool() {
		return Converter.toBoolean(this.value, false);
	}
}
