package ZalvoVo;

import java.util.List;

/**
 * Finds statement parameters and columns by name.
 */
public class ParameterLookup {

	/** The parameter of that name, with or without its leading @, in any case; null if none. */
	public static ParameterValue find(List<ParameterValue> params, String name) {
		if (params == null || name == null) {
			return null;
		}
		String key = stripAt(name);
		for (ParameterValue param : params) {
			if (param.name != null && stripAt(param.name).equalsIgnoreCase(key)) {
				return param;
			}
		}
		return null;
	}

	private static String stripAt(String name) {
		return name.startsWith("@") ? name.substring(1) : name;
	}
}
