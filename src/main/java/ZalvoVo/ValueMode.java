package ZalvoVo;

/**
 * How empty values (EmptyValueMode) and nulls (NullValueMode) are reported.
 */
public enum ValueMode {
	DEFAULT_EMPTY, EMPTY_AS_NULL, DEFAULT_NULL, NULL_AS_EMPTY;

	public static ValueMode fromEmptyValue(String value) {
		return "EmptyAsNull".equalsIgnoreCase(value) ? EMPTY_AS_NULL : DEFAULT_EMPTY;
	}

	public static ValueMode fromNullValue(String value) {
		return "NullAsEmpty".equalsIgnoreCase(value) ? NULL_AS_EMPTY : DEFAULT_NULL;
	}
}
