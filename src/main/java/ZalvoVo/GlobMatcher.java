package ZalvoVo;

import java.nio.file.FileSystems;
import java.nio.file.Paths;

public class GlobMatcher {

	public static boolean matches(String text, String pattern) {
		return FileSystems.getDefault().getPathMatcher("glob:" + pattern).matches(Paths.get(text));
	}
}
