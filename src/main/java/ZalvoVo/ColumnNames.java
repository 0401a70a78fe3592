package ZalvoVo;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text and bytes.
 */
public class ColumnNames {

	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String encode(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}
}
