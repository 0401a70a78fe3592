package ZalvoVo;

import java.io.File;
import java.math.BigDecimal;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/** The same helpers as Converter under the name some callers use. */
public class StringUtil extends Converter {

	public static DateValue formatWith(String value, DateValue dflt, String fmt) { return toDate(value, dflt, fmt); }

	public static String describe(Throwable ex) { return describeException(ex); }

	public static boolean parseBool(String value, boolean defaultValue) { return toBoolean(value, defaultValue); }

	public static int parseIntOr(String value, int defaultValue) throws RSBException { return toInt(value, defaultValue); }

	public static String[] splitOn(String value, String delimiter) { return split(value, delimiter); }

	/** The parts between any of the separator characters, trimmed, empty parts left out. */
	public static String[] splitWith(String value, boolean removeEmpty, String separators) {
		return (String[]) StringUtils.split(value, separators).toArray(new String[0]);
	}

	public static String combinePath(String folder, String name) { return StringUtils.combinePath(folder, name); }

	public static boolean isAbsolute(String path) {
		return new File(path).isAbsolute();
	}

	/** The folder of a location: the location itself, or the folder of the file it names. */
	public static String resolveFolder(String location) {
		return isNullOrEmpty(location) || !fileExists(location) ? location : parentPath(location);
	}

	/** The file name of a script path (its schema name), and that name without its extension (its object name). */
	public static String getSchemaName(RSBContext context, String path) { return StringUtils.getFileName(path); }

	public static String getObjectName(RSBContext context, String path) {
		String name = getSchemaName(context, path);
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/** The text with {0}, {1}, ... replaced by the values. */
	public static String format(String text, String[] values) {
		for (int i = 0; i < values.length; i++)
			text = text.replace("{" + i + "}", values[i] == null ? "" : values[i]);
		return text;
	}

	public static java.util.Date parseDate(String value) { return DateValue.parse(value).toDate(); }

	public static String toAttributeName(String name) { return toValidName(name); }

	public static BigDecimal toBigDecimal(String value, BigDecimal defaultValue) {
		try {
			return new BigDecimal(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long toLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static short toShort(String value, short defaultValue) { return (short) toLong(value, defaultValue); }

	public static byte toByte(String value, byte defaultValue) { return (byte) toLong(value, defaultValue); }

	public static float toFloat(String value, float defaultValue) { return (float) toDouble(value, defaultValue); }
}
