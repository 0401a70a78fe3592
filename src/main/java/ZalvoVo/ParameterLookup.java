package ZalvoVo;

import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBException;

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

	/** The value compared with = to the column in the criteria (its ANDed conditions); null if none. */
	public static Token findColumn(ExpressionBase criteria, String column) {
		if (criteria instanceof ComparisonNode) {
			ComparisonNode comparison = (ComparisonNode) criteria;
			return "=".equals(comparison.operator) && comparison.column.text.equalsIgnoreCase(column) ? comparison.value : null;
		}
		if (criteria instanceof BinaryLogicExpression && ((BinaryLogicExpression) criteria).op == LogicOperator.And) {
			Token value = findColumn(((BinaryLogicExpression) criteria).left, column);
			return value != null ? value : findColumn(((BinaryLogicExpression) criteria).right, column);
		}
		return null;
	}

	/** The name=value pairs of a settings text ("a=1;b='x;y'"), keyed by name. */
	public static Hashtable<String, String> parseParams(String text) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		StringBuilder part = new StringBuilder();
		char quote = 0;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ';';
			if (quote != 0) {
				if (c == quote) quote = 0;
				else part.append(c);
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == ';') {
				int at = part.indexOf("=");
				if (at > 0) params.put(part.substring(0, at).trim(), part.substring(at + 1).trim());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		return params;
	}

	/** A column size: a positive whole number. */
	public static int parseSize(String value) throws RSBException {
		int size = Converter.toInt(value, -1);
		if (size <= 0) {
			throw new RSBException("InvalidConnectionProperty", "The size " + value + " must be a positive whole number.");
		}
		return size;
	}
}
