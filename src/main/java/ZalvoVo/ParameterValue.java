package ZalvoVo;

/**
 * A statement parameter: its name (@name, or @1 for the first ?) and its value.
 */
public class ParameterValue {
	public String name;
	public Object value;

	public ParameterValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
