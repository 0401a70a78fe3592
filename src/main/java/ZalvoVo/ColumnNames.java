package ZalvoVo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UTF-8 text and bytes.
 */
public class ColumnNames {

	// Names compare without regard to case; null equals only null.
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String encode(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	public static byte[] encode(String text) {
		return toBytes(text);
	}

	public static byte[] encode(String text, String charset) throws ArchiveException {
		try {
			return text.getBytes(charset);
		}
		catch (UnsupportedEncodingException e) {
			throw new ArchiveException(199, "Invalid encoding " + charset + ".");
		}
	}

	/** Whether a column reference (table.column, [column]) names the column, in any case. */
	public static boolean matches(String reference, String column) {
		String name = MetadataNames.normalizeName(reference.substring(reference.lastIndexOf('.') + 1));
		return column != null && name.equalsIgnoreCase(MetadataNames.normalizeName(column));
	}

	/** The parts of a text between the separators: with removeEmpty, empty parts are left out; with trim, each is trimmed first. */
	public static String[] split(String value, String separator, boolean removeEmpty, boolean trim) {
		List<String> parts = new ArrayList<String>(Arrays.asList(Converter.split(value, false, separator)));
		if (trim)
			parts.replaceAll(String::trim);
		if (removeEmpty)
			parts.removeIf(String::isEmpty);
		return parts.toArray(new String[0]);
	}
}
