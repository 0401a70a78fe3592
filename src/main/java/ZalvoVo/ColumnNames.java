package ZalvoVo;

import java.nio.charset.StandardCharsets;

/**
 * Helpers for column names and the text written out with them.
 */
public class ColumnNames
{
	// Names compare without regard to case; null equals only null.
	public static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static byte[] toBytes(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
