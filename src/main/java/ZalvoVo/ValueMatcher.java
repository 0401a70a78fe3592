package ZalvoVo;

import java.util.regex.Pattern;

/** Glob matching: '*' any run of characters, '?' one character, [abc] / [a-z] / [!abc] a character class. */
public class ValueMatcher {

	public static boolean matches(String value, String pattern) {
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			int close = c == '[' ? pattern.indexOf(']', i + 2) : -1;
			if (c == '*') re.append(".*");
			else if (c == '?') re.append('.');
			else if (close > 0) {
				String set = pattern.substring(i + 1, close);
				re.append('[').append(set.startsWith("!") ? "^" + set.substring(1) : set).append(']');
				i = close;
			}
			else re.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(value).matches();
	}
}
