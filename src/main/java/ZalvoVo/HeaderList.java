package ZalvoVo;

import java.util.Vector;

class HeaderList
{
	private Vector headers;
	private String rawText;

	HeaderList() {
		rawText = "";
		headers = new Vector();
	}

	/**
	 * Parses at once; setRawText on its own does not re-parse.
	 */
	HeaderList(final String text) {
		rawText = "";
		headers = new Vector();
		setRawText(text);
		parseHeaders();
	}

	public void setRawText(final String text) {
		rawText = text;
	}

	public int getHeaderCount() {
		return headers.size();
	}

	public String getHeaderName(final int index) {
		return ((HeaderEntry)headers.elementAt(index)).getName();
	}

	public String getHeaderValue(final int index) {
		return ((HeaderEntry)headers.elementAt(index)).getValue();
	}

	public void parseHeaders() {
		parseInto(headers, rawText);
	}

	static String extractName(final String line) {
		// A line starting with a space or tab continues the previous header and has no name.
		if (line == null || line.length() == 0 || isWhitespace(line.charAt(0))) {
			return "";
		}
		int colon = line.indexOf(':');
		if (colon == -1) {
			colon = line.length();
		}
		return line.substring(0, colon);
	}

	static String extractValue(final String line) {
		if (line == null || line.length() == 0 || isWhitespace(line.charAt(0))) {
			return line.substring(0);
		}
		// Prefers ": " so the single space after the colon is not part of the value.
		int colon = line.indexOf(": ");
		if (colon != -1) {
			return line.substring(colon + 2);
		}
		colon = line.indexOf(':');
		if (colon == -1) {
			return "";
		}
		return line.substring(colon + 1);
	}

	// Splits the text into headers; lines starting with whitespace continue the previous line.
	public static void parseInto(final Vector entries, final String rawText) {
		entries.clear();
		if (rawText == null || rawText.length() == 0) {
			return;
		}
		int position = 0;
		while (position < rawText.length()) {
			String combined = "";
			while (position < rawText.length()) {
				int next = rawText.indexOf("\r\n", position);
				if (next == -1) {
					int start = position;
					position = rawText.length();
					combined += rawText.substring(start);
					break;
				}
				combined += rawText.substring(position, next);
				position = next + 2;
				if (position == rawText.length()) {
					break;
				}
				// A CRLF followed by a space or tab joins the next line and keeps the CRLF.
				// Example: "A: 1\r\n 2\r\nB:3" gives A = "1\r\n 2" and B = "3".
				if (!isWhitespace(rawText.charAt(position))) {
					break;
				}
				combined += "\r\n";
			}
			// Empty lines are skipped.
			if (combined.length() == 0) {
				continue;
			}
			int i = 0;
			boolean inQuotes = false;
			while (i < combined.length()) {
				final char ch = combined.charAt(i);
				if (ch == '\"') {
					inQuotes = !inQuotes;
				}
				// A colon inside double quotes does not end the name.
				if (ch == ':' && !inQuotes) {
					break;
				}
				++i;
			}
			// A line with no unquoted colon is dropped.
			if (i >= combined.length()) {
				continue;
			}
			final String name = combined.substring(0, i++).trim();
			while (i < combined.length()) {
				if (!isWhitespace(combined.charAt(i))) {
					break;
				}
				++i;
			}
			final String value = combined.substring(i).trim();
			// A line starting with ":" adds its value to the previous entry; with no previous
			// entry it becomes an entry with an empty name.
			if (name.length() == 0 && !entries.isEmpty()) {
				final HeaderEntry last = (HeaderEntry)entries.lastElement();
				last.appendValue(value);
			}
			else {
				entries.addElement(new HeaderEntry(name, value));
			}
		}
	}

	public static String formatHeaders(final Vector entries) {
		String result = "";
		int i = 0;
		while (i < entries.size()) {
			final HeaderEntry entry = (HeaderEntry)entries.elementAt(i);
			// Entries with an empty name are written as " value" with no colon.
			if (entry.getName().length() > 0) {
				result = result + entry.getName() + ":";
			}
			result = result + " " + entry.getValue() + "\r\n";
			++i;
		}
		return result;
	}

	public static boolean hasHeader(final Vector entries, final String name) {
		for (int i = 0; i < entries.size(); ++i) {
			if (((HeaderEntry)entries.elementAt(i)).hasName(name)) {
				return true;
			}
		}
		return false;
	}

	public static HeaderEntry findHeader(final Vector entries, final String name) {
		if (entries == null) {
			return null;
		}
		for (int i = 0; i < entries.size(); ++i) {
			final HeaderEntry entry = (HeaderEntry)entries.elementAt(i);
			if (entry.hasName(name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Removes the CRLF before each continuation line but keeps its leading whitespace, and drops a
	 * trailing CRLF. Example: "a\r\n b\r\nc\r\n" gives "a b\r\nc".
	 */
	public static String unfoldLines(final String rawText) {
		String result = "";
		int position = 0;
		while (position < rawText.length()) {
			final int next = rawText.indexOf("\r\n", position);
			if (next < 0) {
				result += rawText.substring(position);
				position = rawText.length();
			}
			else {
				result += rawText.substring(position, next);
				position = next + 2;
				if (position >= rawText.length()) {
					continue;
				}
				if (isWhitespace(rawText.charAt(position))) {
					continue;
				}
				result += "\r\n";
			}
		}
		return result;
	}

	/**
	 * Only space and tab count as whitespace.
	 */
	private static boolean isWhitespace(final char ch) {
		return ch == ' ' || ch == '\t';
	}
}
