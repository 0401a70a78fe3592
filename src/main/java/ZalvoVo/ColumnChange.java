package ZalvoVo;

/**
 * A column of a ChangeSet: its name and type.
 */
public class ColumnChange {
	private String name;
	private String type;

	public ColumnChange(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}
}
