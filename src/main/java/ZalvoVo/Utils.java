package ZalvoVo;

import java.nio.charset.StandardCharsets;

/***********************************************************************************************
 * Conversions between text and the bytes sent over a connection (UTF-8).
 */
public class Utils
{
	public static byte[] toBytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String decodeText(byte[] data)
	{
		return new String(data, StandardCharsets.UTF_8);
	}
}//</class: Utils>
