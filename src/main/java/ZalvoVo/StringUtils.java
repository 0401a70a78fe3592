package ZalvoVo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

/**
 * Text, name and path helpers of the RSB engine.
 */
public class StringUtils {
	// operation name prefixes and their packages, longest prefix first
	private static final String[][] OPERATION_PACKAGES = {
		{ "netsuiteado", "belvomex.netsuiteadoops." },
		{ "netsuite", "belvomex.netsuiteops." },
		{ "file", "belvomex.netsuite.fileops." },
		{ "rsb", "belvomex.netsuite.rsbops." },
		{ "db", "belvomex.netsuite.dbops." } };

	public static boolean isNullOrEmpty(String s) {
		return Converter.isNullOrEmpty(s);
	}

	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}

	public static boolean isNumeric(String s) {
		return s != null && s.trim().matches("[-+]?\\d+");
	}

	public static int parseInt(String s) {
		return Converter.toInt(s, 0);
	}

	/** The parts of a list (separated by sep, or by commas and white space when sep is null), trimmed, empty parts left out. */
	public static Vector split(String s, String sep) {
		Vector list = new Vector();
		StringTokenizer tokens = new StringTokenizer(s, sep == null ? ", \t\r\n" : sep);
		while (tokens.hasMoreTokens()) {
			String part = tokens.nextToken().trim();
			if (part.length() > 0)
				list.add(part);
		}
		return list;
	}

	/** The key of an item name. */
	public static String toKey(String name) {
		return (name == null) ? "" : name.trim().toLowerCase();
	}

	public static String hashKey(String s) {
		return Integer.toHexString(s.hashCode());
	}

	public static String toQueryString(ItemAttributes item) {
		StringBuilder query = new StringBuilder();
		for (Enumeration en = item.names("*", true).elements(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			String value = item.getValue(name);
			query.append(query.length() > 0 ? "&" : "").append(Converter.urlEncode(name)).append('=')
					.append(Converter.urlEncode(value == null ? "" : value));
		}
		return query.toString();
	}

	public static NameInfo parseAttrName(String value) {
		if (value == null)
			return null;
		NameInfo info = new NameInfo();
		info.name = value.trim();
		info.key = toKey(info.name);
		info.reserved = info.name.startsWith("_");
		info.invalid = !info.name.matches("[A-Za-z_@][\\w:.\\-@]*#?\\d*");
		return info;
	}

	/** The name itself when it is a valid attribute name, else null. */
	public static String lookupName(String name) {
		NameInfo info = parseAttrName(name);
		return (info == null || info.invalid) ? null : info.name;
	}

	public static String resolveName(String name) {
		return name;
	}

	public static String evaluatePath(EvalContext ctx, String path) {
		return path;
	}

	public static String getFileName(String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	public static String getRequestUrl() {
		ServletSession session = RequestContext.current();
		return (session == null || session.getRequest() == null) ? "" : session.getRequest().getRequestURL().toString();
	}

	/** Joins two path parts. */
	public static String combinePath(String dir, String name) {
		return new File(dir == null || dir.length() == 0 ? null : dir, name).getPath();
	}

	/** Decodes a part of a URL (its %xx escapes, '+' for a space). */
	public static String decode(String s) {
		return Converter.urlDecode(s);
	}

	/**
	 * Loads an operation by its name: a prefix (netsuiteado, netsuite, rsb, db; the longest that fits first)
	 * and the name of its class in that prefix's package.
	 */
	public static CallableOperation loadOperation(EvalContext ctx, String prefix, String name) throws RSBException {
		String op = (prefix == null) ? name.trim() : prefix + name.trim();
		for (int i = 0; i < OPERATION_PACKAGES.length; i++) {
			String p = OPERATION_PACKAGES[i][0];
			if (op.length() > p.length() && op.regionMatches(true, 0, p, 0, p.length())) {
				try {
					Class c = Class.forName(OPERATION_PACKAGES[i][1] + op.substring(p.length()));
					return new CallableOperation((RSBOperation) c.getDeclaredConstructor().newInstance());
				} catch (ClassNotFoundException e) {
				} catch (Exception e) {
					throw new RSBException("rsb:call", "Unable to create the operation " + op + ": " + ErrorMessages.messageOf(e));
				}
			}
		}
		throw new RSBException("rsb:call", "The operation " + op + " does not exist.");
	}

	/** The text (UTF-8) of a file, its path mapped by the context. */
	public static String readFile(RSBContext ctx, String file) throws RSBException {
		try {
			return new String(Files.readAllBytes(Paths.get(ctx.mapPath(file))), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RSBException("file", "Cannot read the file " + file + ": " + e.getMessage());
		}
	}

	public static String xmlEncode(String s) {
		return Converter.xmlEncode(s);
	}

	public static String resolvePath(String path) {
		return XmlUtil.resolve(path);
	}

	/** The text of a script file (its path mapped by the context). */
	public static String readScript(EvalContext ctx, String path) throws RSBException {
		return readFile(new RsbContextImpl(ctx), path);
	}

	/** Runs the text of a script in a context; with push, the items it pushes go on to the context's output, else they are dropped. */
	public static void runScript(String script, RSBContext ctx, boolean push) throws RSBException {
		((RsbContextImpl) ctx).getEvalContext().executeScript(script, null, push ? null : new ItemListener() {
		}, null, null);
	}

	/** Reads a posted form body (name=value&...) into properties; with append, each value is added to those of its name. */
	public static void parseBody(EvalContext ctx, ODataProperties params, String body, boolean append) {
		String[] pairs = ColumnNames.split(body, "&", true, false);
		for (int i = 0; i < pairs.length; i++) {
			int at = pairs[i].indexOf('=');
			String name = decode(at < 0 ? pairs[i] : pairs[i].substring(0, at));
			params.put(append ? name + "#" : name, at < 0 ? "" : decode(pairs[i].substring(at + 1)));
		}
	}

	/**
	 * The xmlns declarations, each after a space, of the prefixes that the names of an item use (rss: names are RSS's own)
	 * and that prefixes does not hold yet; they are added to it. The flag: the names of attached stores too.
	 */
	public static String formatAttributes(ItemAttributes item, Hashtable prefixes, boolean resolve) {
		StringBuilder xml = new StringBuilder();
		for (Enumeration en = item.names("*", resolve).elements(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			int colon = name.indexOf(':');
			String prefix = (colon < 0) ? null : name.substring(0, colon);
			if (prefix != null && !prefix.equalsIgnoreCase("rss") && !prefixes.containsKey(prefix)) {
				NamespaceRegistry ns = new NamespaceRegistry();
				ns.register(prefix, item.getNamespace(prefix));
				prefixes.put(prefix, ns.declaration);
				xml.append(' ').append(ns.declaration);
			}
		}
		return xml.toString();
	}
}
