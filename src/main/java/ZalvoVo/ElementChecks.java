package ZalvoVo;

import java.util.Objects;

public class ElementChecks {

	public static void check(String tag) {
		Objects.requireNonNull(tag, "The element has no tag.");
	}
}
