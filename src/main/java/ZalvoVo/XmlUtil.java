package ZalvoVo;

import java.io.File;

public class XmlUtil {

	/** The full path of a script. */
	public static String resolve(String path) {
		return (path == null) ? "" : new File(path).getAbsolutePath();
	}

	public static String encode(String text) {
		return Converter.xmlEncode(text);
	}
}
