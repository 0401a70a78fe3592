package ZalvoVo;

import java.util.Objects;

public class Validator {

	public static void validate(String name) {
		Objects.requireNonNull(name, "The element has no name.");
	}
}
