package ZalvoVo;

import java.util.ArrayList;

/*******************************************************************************
 * Text, byte and GUID helpers.
 */
public class Utils {

	/** The byte order of a GUID's 16 bytes in its text form (the first three groups are little-endian). */
	private static final int[] GUID_ORDER = { 3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15 };

	public static boolean isNullOrEmpty(String s) {
		return Converter.isNullOrEmpty(s);
	}

	public static byte[] toBytes(String s) {
		return ColumnNames.toBytes(s);
	}

	public static String toStr(byte[] b) {
		return ColumnNames.encode(b);
	}

	public static String decodeText(byte[] b) {
		return toStr(b);
	}

	/** The text form xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx of a binary GUID. */
	public static String guidToString(byte[] guid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			if (i == 4 || i == 6 || i == 8 || i == 10)
				sb.append('-');
			sb.append(String.format("%02x", guid[GUID_ORDER[i]] & 0xFF));
		}
		return sb.toString();
	}

	/** The binary form of a GUID in text form (dashes and braces are skipped). */
	public static byte[] guidToBytes(String guid) {
		String hex = guid.replaceAll("[-{}]", "");
		byte[] result = new byte[16];
		for (int i = 0; i < 16; i++)
			result[GUID_ORDER[i]] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

	/** Reads an unsigned little-endian number of <code>len</code> bytes. */
	public static long readUnsigned(byte[] b, int off, int len) {
		long v = 0;
		for (int i = len - 1; i >= 0; i--)
			v = (v << 8) | (b[off + i] & 0xFF);
		return v;
	}

	/** Writes <code>v</code> as an unsigned little-endian number of <code>len</code> bytes. */
	public static void writeUnsigned(long v, byte[] b, int off, int len) {
		for (int i = 0; i < len; i++, v >>>= 8)
			b[off + i] = (byte) v;
	}

	/** Splits <code>s</code> at each <code>delimiter</code>, trimming the parts and dropping the empty ones if asked. */
	public static String[] split(String s, String delimiter, boolean trim, boolean removeEmpty) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		while (true) {
			int end = s.indexOf(delimiter, start);
			String part = s.substring(start, end < 0 ? s.length() : end);
			if (trim)
				part = part.trim();
			if (!removeEmpty || part.length() > 0)
				parts.add(part);
			if (end < 0)
				break;
			start = end + delimiter.length();
		}
		return parts.toArray(new String[0]);
	}
}
