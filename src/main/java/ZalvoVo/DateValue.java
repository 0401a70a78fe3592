package ZalvoVo;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Date;
import java.util.Locale;

/**
 * A local date and time with .NET-style format specifiers (standard d D f F g G r R s t T u, custom yyyy MM MMMM dd
 * dddd HH hh mm ss fff tt zzz ...), Windows FILETIME output ("file"), UTC output and calendar arithmetic.
 */
public class DateValue {

	/** Milliseconds from 1601-01-01 (the FILETIME epoch) to 1970-01-01. */
	static final long FILETIME_EPOCH_MILLIS = 11644473600000L;

	private static final ChronoUnit[] DIFF_UNITS = { ChronoUnit.DAYS, ChronoUnit.HOURS, ChronoUnit.MINUTES, ChronoUnit.SECONDS, ChronoUnit.MILLIS };

	/** Patterns tried in turn when no input format is given. */
	private static final DateTimeFormatter[] AUTO = {
		new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("uuuu-M-d[['T'][' ']H:m[:s]")
			.appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).appendPattern("][XXX][XX][X]").toFormatter(Locale.US),
		pattern("M/d/uuuu h:m[:s] a"), pattern("M/d/uuuu[ H:m[:s]]"), pattern("uuuu/M/d[ H:m[:s]]"),
		pattern("EEEE, d MMMM uuuu[ H:m[:s]]"), DateTimeFormatter.RFC_1123_DATE_TIME, pattern("H:m[:s]")
	};

	private ZonedDateTime value;

	public DateValue() {
		this(ZonedDateTime.now());
	}

	public DateValue(Date date) {
		this(ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
	}

	public DateValue(int year, int month, int day) {
		this(year, month, day, 0, 0, 0, 0);
	}

	public DateValue(int year, int month, int day, int hour, int minute, int second) {
		this(year, month, day, hour, minute, second, 0);
	}

	public DateValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		this(ZonedDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000, ZoneId.systemDefault()));
	}

	private DateValue(ZonedDateTime value) {
		this.value = value;
	}

	// --- factories

	public static DateValue now() {
		return new DateValue();
	}

	public static DateValue getInstance() { return now(); }

	public static DateValue current() { return now(); }

	public static DateValue create() { return now(); }

	public static boolean isLeapYear(int year) {
		return Year.isLeap(year);
	}

	// --- parsing

	public static DateValue parse(String text) {
		return parse(text, null);
	}

	/** Parses text with the .NET format fmt, or auto-detects the form when fmt is null or empty. */
	public static DateValue parse(String text, String fmt) {
		if (fmt != null && fmt.length() > 0)
			return from(formatter(fmt).parse(text.trim()), fmt.length() == 1 && "rRu".indexOf(fmt.charAt(0)) >= 0);
		for (DateTimeFormatter f : AUTO) {
			try {
				return from(f.parse(text.trim()), false);
			} catch (DateTimeException e) {
				// try the next form
			}
		}
		throw new IllegalArgumentException("The string [" + text + "] was not recognized as a valid date.");
	}

	private static DateValue from(TemporalAccessor t, boolean utc) {
		LocalDate date = t.query(TemporalQueries.localDate());
		if (date == null) {
			LocalDate today = LocalDate.now();
			boolean y = t.isSupported(ChronoField.YEAR), m = t.isSupported(ChronoField.MONTH_OF_YEAR);
			date = LocalDate.of(field(t, ChronoField.YEAR, today.getYear()), field(t, ChronoField.MONTH_OF_YEAR, y ? 1 : today.getMonthValue()),
				field(t, ChronoField.DAY_OF_MONTH, y || m ? 1 : today.getDayOfMonth()));
		}
		LocalTime time = t.query(TemporalQueries.localTime());
		if (time == null)
			time = LocalTime.of(field(t, ChronoField.HOUR_OF_DAY, field(t, ChronoField.HOUR_OF_AMPM, 0)), field(t, ChronoField.MINUTE_OF_HOUR, 0),
				field(t, ChronoField.SECOND_OF_MINUTE, 0), field(t, ChronoField.NANO_OF_SECOND, 0));
		ZoneOffset offset = t.query(TemporalQueries.offset());
		if (offset == null && utc) offset = ZoneOffset.UTC;
		LocalDateTime local = LocalDateTime.of(date, time);
		return new DateValue(offset == null ? local.atZone(ZoneId.systemDefault()) : local.atOffset(offset).atZoneSameInstant(ZoneId.systemDefault()));
	}

	private static int field(TemporalAccessor t, ChronoField field, int dflt) {
		return t.isSupported(field) ? t.get(field) : dflt;
	}

	// --- fields (month 1-12, day of week 0 = Sunday)

	public int getYear() {
		return value.getYear();
	}

	public int year() { return getYear(); }

	public int getMonth() {
		return value.getMonthValue();
	}

	public int month() { return getMonth(); }

	public int getDay() {
		return value.getDayOfMonth();
	}

	public int getDayOfYear() {
		return value.getDayOfYear();
	}

	public int dayOfYear() { return getDayOfYear(); }

	public int getDayOfWeek() {
		return value.getDayOfWeek().getValue() % 7;
	}

	public int dayOfWeek() { return getDayOfWeek(); }

	public int getHour() {
		return value.getHour();
	}

	public int getMinute() {
		return value.getMinute();
	}

	public int getSecond() {
		return value.getSecond();
	}

	public int getMillisecond() {
		return value.getNano() / 1000000;
	}

	// --- arithmetic in place; months and years clamp to the month's end

	public void addYears(int n) {
		value = value.plusYears(n);
	}

	public void addMonths(int n) {
		value = value.plusMonths(n);
	}

	public void addDays(int n) {
		value = value.plusDays(n);
	}

	public void addHours(int n) {
		value = value.plusHours(n);
	}

	public void addMinutes(int n) {
		value = value.plusMinutes(n);
	}

	public void addSeconds(int n) {
		value = value.plusSeconds(n);
	}

	public void addMilliseconds(int n) {
		value = value.plus(n, ChronoUnit.MILLIS);
	}

	// --- comparison

	/** Negative when this date is after other, 0 when equal, positive when before. */
	public long compare(DateValue other) {
		return other.value.compareTo(value);
	}

	/** this - other in whole units: 0 = days, 1 = hours, 2 = minutes, 3 = seconds, 4 = milliseconds. */
	public long difference(DateValue other, int unit) {
		if (unit < 0 || unit >= DIFF_UNITS.length) throw new IllegalArgumentException("Unknown interval.");
		return DIFF_UNITS[unit].between(other.value, value);
	}

	public long diff(DateValue other, int unit) { return difference(other, unit); }

	// --- output

	/** Formats with a .NET standard or custom format; null gives the sortable form, "file" a Windows FILETIME. */
	public String formatDate(String fmt, boolean utc) {
		if (fmt == null || fmt.length() == 0) fmt = "s";
		if (fmt.equals("file"))
			return Long.toString(value.toEpochSecond() * 10000000L + value.getNano() / 100 + FILETIME_EPOCH_MILLIS * 10000L);
		boolean gmt = utc || fmt.length() == 1 && "rRu".indexOf(fmt.charAt(0)) >= 0;
		return formatter(fmt).format(gmt ? value.withZoneSameInstant(ZoneOffset.UTC) : value);
	}

	public String format(String fmt) { return formatDate(fmt, false); }

	public String formatUtc(String fmt, boolean utc) { return formatDate(fmt, utc); }

	@Override
	public String toString() {
		return formatDate(null, false);
	}

	public String toIsoString() { return toString(); }

	// --- .NET format to java.time

	private static DateTimeFormatter pattern(String javaPattern) {
		return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(javaPattern).toFormatter(Locale.US).withResolverStyle(ResolverStyle.STRICT);
	}

	private static DateTimeFormatter formatter(String fmt) {
		return pattern(toJavaPattern(standard(fmt)));
	}

	/** The custom pattern of a one-letter standard format (invariant culture). */
	private static String standard(String fmt) {
		if (fmt.length() != 1) return fmt;
		switch (fmt.charAt(0)) {
			case 'd': return "MM/dd/yyyy";
			case 'D': return "dddd, dd MMMM yyyy";
			case 'f': return "dddd, dd MMMM yyyy HH:mm";
			case 'F': return "dddd, dd MMMM yyyy HH:mm:ss";
			case 'g': return "MM/dd/yyyy HH:mm";
			case 'G': return "MM/dd/yyyy HH:mm:ss";
			case 'r': case 'R': return "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
			case 's': return "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
			case 't': return "HH:mm";
			case 'T': return "HH:mm:ss";
			case 'u': return "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
			default: return fmt;
		}
	}

	private static String toJavaPattern(String fmt) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < fmt.length()) {
			char c = fmt.charAt(i);
			int n = 1;
			while (i + n < fmt.length() && fmt.charAt(i + n) == c) n++;
			if (c == '\'' || c == '"') {
				int end = fmt.indexOf(c, i + 1);
				if (end < 0) end = fmt.length();
				literal(sb, fmt.substring(i + 1, end));
				i = end + 1;
				continue;
			}
			if (c == '\\' || c == '%') {
				if (c == '\\' && i + 1 < fmt.length()) literal(sb, fmt.substring(i + 1, i + 2));
				i += c == '\\' ? 2 : 1;
				continue;
			}
			switch (c) {
				case 'y': sb.append(n <= 2 ? "uu" : "u".repeat(n)); break;
				case 'M': sb.append("M".repeat(Math.min(n, 4))); break;
				case 'd': sb.append(n <= 2 ? "d".repeat(n) : n == 3 ? "EEE" : "EEEE"); break;
				case 'h': case 'H': case 'm': case 's': sb.append(String.valueOf(c).repeat(Math.min(n, 2))); break;
				case 'f': case 'F': sb.append("S".repeat(Math.min(n, 9))); break;
				case 't': sb.append('a'); break;
				case 'z': sb.append(n < 3 ? "x" : "xxx"); break;
				case 'K': sb.append("XXX"); break;
				case 'g': sb.append('G'); break;
				default:
					if (Character.isLetter(c) || "[]{}#".indexOf(c) >= 0) literal(sb, fmt.substring(i, i + n));
					else sb.append(fmt, i, i + n);
			}
			i += n;
		}
		return sb.toString();
	}

	private static void literal(StringBuilder sb, String text) {
		if (text.length() > 0) sb.append('\'').append(text.replace("'", "''")).append('\'');
	}

	public Date toDate() {
		return Date.from(value.toInstant());
	}

	/** The same instant in UTC. */
	public DateValue toUtc() {
		return new DateValue(value.withZoneSameInstant(ZoneOffset.UTC));
	}
}
