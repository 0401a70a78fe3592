package ZalvoVo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The attribute store of an item: every name holds a list of values.
 * Names are case-insensitive; "name#" appends a value, "name#k" is the k-th value (1-based).
 * Patterns use '*' as a wildcard ("*", "ns:*"). Attached stores are read when a name is not set here.
 */
public class ItemAttributes {
	protected Vector names;
	protected Hashtable values;
	protected Hashtable namespaces;
	protected Vector attached;
	protected Vector ignorePrefixes;
	protected String description;

	public ItemAttributes() {
		this("");
	}

	public ItemAttributes(String description) {
		this.description = description;
		names = new Vector();
		values = new Hashtable();
		namespaces = new Hashtable();
		attached = new Vector();
		ignorePrefixes = new Vector();
	}

	// shares the storage of another store
	protected ItemAttributes(ItemAttributes shared) {
		description = shared.description;
		names = shared.names;
		values = shared.values;
		namespaces = shared.namespaces;
		attached = shared.attached;
		ignorePrefixes = shared.ignorePrefixes;
	}

	private static String baseName(String name) {
		int i = name.lastIndexOf('#');
		return (i == -1) ? name : name.substring(0, i);
	}

	// -1: no index, 0: "name#" (append), k: "name#k"
	private static int indexOf(String name) {
		int i = name.lastIndexOf('#');
		if (i == -1)
			return -1;
		String k = name.substring(i + 1);
		if (k.length() == 0)
			return 0;
		try {
			return Integer.parseInt(k);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private Vector find(String name, boolean resolve) {
		String key = baseName(name).toLowerCase();
		Vector list = (Vector) values.get(key);
		for (int i = 0; list == null && i < ignorePrefixes.size(); i++)
			list = (Vector) values.get((ignorePrefixes.get(i) + ":" + key).toLowerCase());
		for (int i = 0; list == null && resolve && i < attached.size(); i++)
			list = ((ItemAttributes) attached.get(i)).find(name, true);
		return list;
	}

	private static boolean matches(String name, String pattern) {
		if (pattern == null || pattern.equals("*"))
			return true;
		if (pattern.indexOf('*') == -1)
			return name.equalsIgnoreCase(pattern);
		String[] parts = pattern.split("\\*", -1);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(name).matches();
	}

	public String getValue(String name) {
		return getValue(name, true);
	}

	public String getValue(String name, boolean resolve) {
		Vector list = find(name, resolve);
		int k = indexOf(name);
		if (list == null || list.size() == 0 || k > list.size())
			return null;
		return (String) list.get(k > 0 ? k - 1 : 0);
	}

	public String getAttribute(String name) {
		return getValue(name, true);
	}

	public String getAttribute(String name, boolean resolve) {
		return getValue(name, resolve);
	}

	/** The values of a name ("name#k" gives the k-th alone). */
	public Vector getValues(String name, boolean resolve) {
		Vector result = new Vector();
		Vector list = find(name, resolve);
		int k = indexOf(name);
		if (list != null && k > 0) {
			if (k <= list.size())
				result.add(list.get(k - 1));
		} else if (list != null)
			result.addAll(list);
		return result;
	}

	public Vector getItems(String name, boolean resolve) {
		return getValues(name, resolve);
	}

	/** The names that match a pattern. */
	public Vector getValues(String pattern) {
		return names(pattern, true);
	}

	public Vector getNames(String pattern) {
		return names(pattern, true);
	}

	public Vector names(String pattern, boolean resolve) {
		Vector result = new Vector();
		Hashtable seen = new Hashtable();
		collect(pattern, resolve, result, seen);
		return result;
	}

	private void collect(String pattern, boolean resolve, Vector result, Hashtable seen) {
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			if (matches(name, pattern) && seen.put(name.toLowerCase(), name) == null)
				result.add(name);
		}
		for (int i = 0; resolve && i < attached.size(); i++)
			((ItemAttributes) attached.get(i)).collect(pattern, true, result, seen);
	}

	public void setValue(String name, String value) {
		if (value == null) {
			removeValues(baseName(name));
			return;
		}
		String base = baseName(name);
		String key = base.toLowerCase();
		Vector list = (Vector) values.get(key);
		if (list == null) {
			list = new Vector();
			values.put(key, list);
			names.add(base);
		}
		int k = indexOf(name);
		if (k == -1) {
			list.clear();
			list.add(value);
		} else if (k == 0)
			list.add(value);
		else {
			while (list.size() < k)
				list.add("");
			list.set(k - 1, value);
		}
	}

	public void setValues(String name, Vector list) {
		removeValues(baseName(name));
		for (int i = 0; list != null && i < list.size(); i++)
			setValue(baseName(name) + "#", (String) list.get(i));
	}

	public void setAttribute(String name, String value) {
		setValue(name, value);
	}

	public void putValue(String name, String value) {
		setValue(name, value);
	}

	public void addAttribute(String name, String value) {
		setValue(name, value);
	}

	public void addValue(String name, String value) {
		setValue(baseName(name) + "#", value);
	}

	public void removeValues(String pattern) {
		for (int i = names.size() - 1; i >= 0; i--) {
			String name = (String) names.get(i);
			if (matches(name, pattern)) {
				names.remove(i);
				values.remove(name.toLowerCase());
			}
		}
	}

	public void removeAttributes(String pattern) {
		removeValues(pattern);
	}

	public void clear() {
		names.clear();
		values.clear();
		attached.clear();
	}

	/** Copies the values of another store, replacing the values of the same names. */
	public void copyFrom(ItemAttributes src, boolean resolve) {
		Vector list = src.names("*", resolve);
		for (int i = 0; i < list.size(); i++) {
			String name = (String) list.get(i);
			setValues(name, src.getValues(name, resolve));
		}
		namespaces.putAll(src.namespaces);
	}

	public void importAttributes(ItemAttributes src, boolean resolve) {
		copyFrom(src, resolve);
	}

	public void load(ItemAttributes src, boolean resolve) {
		copyFrom(src, resolve);
	}

	public void attach(ItemAttributes other) {
		if (other != null && other != this)
			attached.add(other);
	}

	public void setIgnorePrefixes(Vector prefixes) {
		ignorePrefixes.clear();
		for (int i = 0; i < prefixes.size(); i++)
			ignorePrefixes.add(((String) prefixes.get(i)).trim());
	}

	public void setNamespace(String prefix, String uri) {
		namespaces.put(prefix, uri);
	}

	public String getNamespace(String prefix) {
		return (String) namespaces.get(prefix);
	}

	/** A resolved copy of a store. */
	public static ODataProperties toText(ItemAttributes src, boolean resolve) {
		ODataProperties copy = new ODataProperties();
		copy.copyFrom(src, resolve);
		return copy;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(description == null ? "" : description);
		for (Enumeration en = names("*", true).elements(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			text.append(' ').append(name).append('=').append(getValues(name, true));
		}
		return text.toString();
	}

	/** The store itself, whose values setAttributes copies into another. */
	public ItemAttributes getAttributes() {
		return this;
	}

	public void setAttributes(ItemAttributes src) {
		copyFrom(src, false);
	}

	public Hashtable getNamespace() {
		return getNamespaces();
	}

	public void setNamespace(Hashtable src) {
		namespaces.putAll(src);
	}

	public void putAttribute(String name, String value) {
		setValue(name, value);
	}

	/** The value of a name, or null when it is not set. */
	public String findAttribute(String name, boolean resolve) {
		return getValue(name, resolve);
	}

	/** The namespaces of the item: prefix to uri. */
	public Hashtable getNamespaces() {
		return namespaces;
	}
}
