package ZalvoVo;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Static text, number, date and path helpers of the formatters. */
public class Converter {

	public static final String LINE_BREAK = System.getProperty("line.separator");

	// --- formatter name (the simple class name, used in info titles and as the error code)

	public static String formatterName(Object formatter) {
		return formatter.getClass().getSimpleName();
	}

	public static String getClassName(Object formatter) { return formatterName(formatter); }

	public static String className(Object formatter) { return formatterName(formatter); }

	public static String functionName(Object formatter) { return formatterName(formatter); }

	public static String nameOf(Object formatter) { return formatterName(formatter); }

	// --- error text

	public static String describeException(Throwable ex) {
		String message = ex.getMessage();
		return message == null || message.length() == 0 ? ex.getClass().getName() : message;
	}

	public static String getMessage(Throwable ex) { return describeException(ex); }

	public static String errorMessage(Throwable ex) { return describeException(ex); }

	public static String messageOf(Throwable ex) { return describeException(ex); }

	// --- parsing

	public static double toDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double parseDouble(String value, double defaultValue) { return toDouble(value, defaultValue); }

	public static int toInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean toBoolean(String value, boolean defaultValue) {
		if (value == null) return defaultValue;
		String v = value.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("1")) return true;
		if (v.equals("false") || v.equals("no") || v.equals("0")) return false;
		return defaultValue;
	}

	public static boolean parseBoolean(String value, boolean defaultValue) { return toBoolean(value, defaultValue); }

	// --- numbers to text (whole doubles print without ".0")

	public static String formatDouble(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) throw new ArithmeticException("The result is not a finite number.");
		if (value == Math.rint(value) && Math.abs(value) < 1e15) return Long.toString((long) value);
		return Double.toString(value);
	}

	public static String toText(double value) { return formatDouble(value); }

	public static String toStr(double value) { return formatDouble(value); }

	public static String fromDouble(double value) { return formatDouble(value); }

	public static String doubleToString(double value) { return formatDouble(value); }

	public static String valueOf(long value) {
		return Long.toString(value);
	}

	public static String toText(int value) { return valueOf(value); }

	public static String asString(Object value) { return value == null ? null : value.toString(); }

	public static String toStr(int value) { return valueOf(value); }

	public static String intToString(int value) { return valueOf(value); }

	public static String formatInt(int value) { return valueOf(value); }

	public static String fromInt(int value) { return valueOf(value); }

	// --- strings

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(String value) { return isNullOrEmpty(value); }

	public static String defaultIfEmpty(String value, String defaultValue) {
		return isNullOrEmpty(value) ? defaultValue : value;
	}

	public static String join(String separator, String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(separator);
			if (values[i] != null) sb.append(values[i]);
		}
		return sb.toString();
	}

	/** Splits at each occurrence of the literal delimiter; removeEmpty drops empty entries. */
	public static String[] split(String value, boolean removeEmpty, String delimiter) {
		List<String> parts = new ArrayList<String>();
		int start = 0, at;
		while ((at = value.indexOf(delimiter, start)) >= 0 && delimiter.length() > 0) {
			parts.add(value.substring(start, at));
			start = at + delimiter.length();
		}
		parts.add(value.substring(start));
		if (removeEmpty) parts.removeIf(String::isEmpty);
		return parts.toArray(new String[0]);
	}

	/** Replaces every occurrence of the literal text. */
	public static String replaceAll(String value, String find, String replacement) {
		return value.replace(find, replacement);
	}

	public static String trimStart(String value) {
		return value.replaceAll("^\\s+", "");
	}

	public static String trimEnd(String value) {
		return value.replaceAll("\\s+$", "");
	}

	public static String escapeRegex(String value) {
		return Pattern.quote(value);
	}

	// --- encoding

	public static String urlEncode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public static String urlDecode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	public static String htmlEncode(String value, boolean escapeSpaces) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case ' ': sb.append(escapeSpaces ? "&nbsp;" : " "); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

	public static String htmlDecode(String value) {
		Matcher m = ENTITY.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String c = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\""
				: e.equals("apos") ? "'" : e.equals("nbsp") ? " "
				: new String(Character.toChars(e.charAt(1) == 'x' || e.charAt(1) == 'X' ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
			m.appendReplacement(sb, Matcher.quoteReplacement(c));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String toBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String base64(byte[] data) { return toBase64(data); }

	public static String base64Encode(String value) {
		return toBase64(value.getBytes(StandardCharsets.UTF_8));
	}

	public static String base64Decode(String value) {
		return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
	}

	// --- dates

	/** Parses value with fmt (null: auto-detect, a plain number is a Windows FILETIME); an empty value gives dflt. */
	public static DateValue toDate(String value, DateValue dflt, String fmt) {
		if (isNullOrEmpty(value)) return dflt;
		if (isNullOrEmpty(fmt) && value.trim().matches("\\d+")) return new DateValue(new Date(Long.parseLong(value.trim()) / 10000 - DateValue.FILETIME_EPOCH_MILLIS));
		return DateValue.parse(value, fmt);
	}

	public static DateValue parseDate(String value, DateValue dflt, String fmt) { return toDate(value, dflt, fmt); }

	public static DateValue parseDate(String value, DateValue dflt) { return toDate(value, dflt, null); }

	// --- files and paths

	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public static boolean isDirectoryPath(String path) {
		return path.endsWith("/") || path.endsWith("\\");
	}

	public static String parentPath(String path) {
		String parent = new File(path).getParent();
		return parent == null ? "" : parent;
	}

	public static String absolutePath(String path) {
		return new File(path).getAbsolutePath();
	}

	public static String rootPath(String path) {
		return new File(path).getAbsoluteFile().toPath().getRoot().toString();
	}

	// --- names, XML text and items of the RSB engine

	/** An attribute name made of a parameter name: each character that can't stand in one becomes '_'. */
	public static String toValidName(String name) {
		return name.replaceAll("[^\\w:.@#\\-]", "_");
	}

	public static java.net.URL[] getClasspathUrls() {
		String[] paths = split(System.getProperty("java.class.path", ""), true, File.pathSeparator);
		java.net.URL[] urls = new java.net.URL[paths.length];
		for (int i = 0; i < paths.length; i++) {
			try {
				urls[i] = new File(paths[i]).toURI().toURL();
			} catch (java.net.MalformedURLException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return urls;
	}

	public static String[] split(String value, String delimiter) {
		return split(value, false, delimiter);
	}

	public static String toMessage(Throwable ex) { return describeException(ex); }

	/** The text of XML character data or an attribute value (its entities decoded). */
	public static String normalize(String value) {
		return htmlDecode(value);
	}

	public static String decode(byte[] data, String encoding) throws CriteriaException {
		try {
			return new String(data, encoding);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new CriteriaException("Unknown encoding: " + encoding);
		}
	}

	public static String escape(String value) {
		return htmlEncode(value, false);
	}

	/** Copies the attributes of one item to another; without overwrite, names set in the target are kept. */
	public static void copyItem(belvomex.netsuite.RSBItem from, belvomex.netsuite.RSBItem to, boolean overwrite) throws belvomex.netsuite.RSBException {
		String[] names = from.listAttrs();
		for (int i = 0; i < names.length; i++) {
			if (!overwrite && to.getAttrCount(names[i]) > 0)
				continue;
			for (int j = 0; j < from.getAttrCount(names[i]); j++)
				to.setAttr(names[i] + "#" + (j + 1), from.getAttr(names[i], j));
		}
	}

	// --- NetSuite operations and the HTTP layer

	public static int toInt(String value) {
		return Integer.parseInt(value.trim());
	}

	public static boolean isNumeric(String value) { return StringUtils.isNumeric(value); }

	public static boolean isEmptyOrNull(String value) { return isNullOrEmpty(value); }

	public static boolean getBoolean(String value, boolean defaultValue) { return toBoolean(value, defaultValue); }

	public static String exceptionMessage(Throwable ex) { return describeException(ex); }

	public static String getErrorMessage(Throwable ex) { return describeException(ex); }


	public static String formatBool(boolean value) {
		return value ? "true" : "false";
	}

	public static String escapeXml(String value) { return escape(value); }

	public static String xmlEncode(String value) { return escapeXml(value); }

	public static String unescapeXml(String value) { return normalize(value); }

	/** The text inside a JSON string literal, with its escapes decoded. */
	public static String unescapeJson(String value) {
		return (String)new org.json.JSONTokener("\"" + value + "\"").nextValue();
	}


	public static String decodeBytes(byte[] data) {
		return ColumnNames.encode(data);
	}

	public static String encodeBytes(byte[] data) { return toBase64(data); }

	public static Date now() {
		return new Date();
	}

	/** Formats with a java.text.SimpleDateFormat pattern. */
	public static String formatDate(Date date, String pattern) {
		return new java.text.SimpleDateFormat(pattern).format(date);
	}

	/** An input as an int; a value that is not a number is an error of the component. */
	public static int getIntInput(belvomex.netsuite.RSBContext context, String name, String component) throws belvomex.netsuite.RSBException {
		try {
			return toInt(context.getInput(name));
		} catch (Exception e) {
			throw new CriteriaException("The " + component + " input " + name + " must be a number: " + context.getInput(name));
		}
	}

	// --- files: paths may use \ as separator

	private static File file(String path) {
		return new File(path.replace('\\', File.separatorChar));
	}

	public static boolean directoryExists(String path) {
		return file(path).isDirectory();
	}

	public static void createDirectories(String path) {
		file(path).mkdirs();
	}

	public static void createDirectory(String path) { createDirectories(path); }

	public static String getFullPath(String path) {
		return file(path).getAbsolutePath();
	}

	public static String normalizePath(String path) { return getFullPath(path); }

	public static String toDirectoryPath(String path) { return getFullPath(path); }

	/** The files of the directory whose names match the glob pattern, with their full paths. */
	public static String[] listFiles(String directory, String pattern) {
		File[] files = file(directory).listFiles(f -> f.isFile() && ValueMatcher.matches(f.getName(), pattern));
		String[] paths = new String[files == null ? 0 : files.length];
		for (int i = 0; i < paths.length; i++) paths[i] = files[i].getPath();
		java.util.Arrays.sort(paths);
		return paths;
	}

	public static String[] getFiles(String directory, String pattern) { return listFiles(directory, pattern); }

	public static String readFile(String path) throws CriteriaException {
		try {
			return new String(java.nio.file.Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new CriteriaException("Unable to read the file " + path + ": " + describeException(e));
		}
	}

	public static void writeFile(String data, String path) throws CriteriaException {
		try {
			java.nio.file.Files.write(file(path).toPath(), data.getBytes(StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new CriteriaException("Unable to write the file " + path + ": " + describeException(e));
		}
	}

	/** Appends the text to the log file. */
	public static void writeLog(belvomex.netsuite.RSBContext context, String text, String path, boolean append) throws CriteriaException {
		try {
			java.nio.file.Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.CREATE,
				append ? java.nio.file.StandardOpenOption.APPEND : java.nio.file.StandardOpenOption.TRUNCATE_EXISTING);
		} catch (java.io.IOException e) {
			throw new CriteriaException("Unable to write the log " + path + ": " + describeException(e));
		}
	}

	/** The text of a parameter value: numbers without exponent or trailing .0. */
	public static String toStringValue(Object value) {
		if (value instanceof java.math.BigDecimal) return ((java.math.BigDecimal) value).toPlainString();
		if (value instanceof Double || value instanceof Float) return formatDouble(((Number) value).doubleValue());
		return asString(value);
	}

	public static String xmlEscape(String value) { return escapeXml(value); }

	/** Whether a text is null, empty or only white space. */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** A name made fit for a file name: each character a file name can't hold becomes '_'. */
	public static String sanitize(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
