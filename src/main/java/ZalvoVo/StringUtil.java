package ZalvoVo;

/** The same helpers as Converter under the name some callers use. */
public class StringUtil extends Converter {

	public static DateValue formatWith(String value, DateValue dflt, String fmt) { return toDate(value, dflt, fmt); }
}
