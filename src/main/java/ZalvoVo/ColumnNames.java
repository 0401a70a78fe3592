package ZalvoVo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

class ColumnNames
{
	public static byte[] encode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] encode(String text, String charset) throws ArchiveException {
		try {
			return text.getBytes(charset);
		}
		catch (UnsupportedEncodingException e) {
			throw new ArchiveException(199, "Invalid encoding " + charset + ".");
		}
	}
}
