package ZalvoVo;

/**
 * Name comparisons of schema objects.
 */
public class ByteUtil {

	/** Whether two object names are the same, in any case. */
	public static boolean matchesName(String name, String other) {
		return name != null && ColumnNames.equalsIgnoreCase(name, other);
	}
}
