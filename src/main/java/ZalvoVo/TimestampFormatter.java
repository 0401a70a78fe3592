package ZalvoVo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time.
 */
public class TimestampFormatter {
	public String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
