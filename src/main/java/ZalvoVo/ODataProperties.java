package ZalvoVo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The store behind an RSB item (AttributeItem), with the item's view of names and namespaces.
 */
public class ODataProperties extends ItemAttributes {

	public ODataProperties() {
		super("item");
	}

	public ODataProperties(ItemAttributes shared) {
		super(shared);
	}

	public void addAttr(String name, String value) {
		setValue(name, value);
	}

	public void setAttr(String name, String value) {
		setValue(name, value);
	}

	public String getAttr(String name, boolean resolve) {
		return getValue(name, resolve);
	}

	public String getAttrAt(String name, boolean resolve, int index) {
		Vector list = getValues(name, resolve);
		return (index < 1 || index > list.size()) ? null : (String) list.get(index - 1);
	}

	public int getAttrCount(String name, boolean resolve) {
		return getValues(name, resolve).size();
	}

	private static String pattern(String ns) {
		if (ns == null || ns.indexOf('*') != -1)
			return ns;
		return ns + ":*";
	}

	public Vector listAttrs(String ns, boolean resolve) {
		return names(pattern(ns), resolve);
	}

	public void clearAttrs(String ns) {
		removeValues(pattern(ns));
	}

	/** The first value of each name. */
	public Hashtable<String, String> toHashtable() {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (Object name : names(null, false))
			table.put((String) name, getValue((String) name));
		return table;
	}

	public void putAll(Hashtable<String, String> table) {
		for (String name : table.keySet())
			setValue(name, table.get(name));
	}

	public String getValueString(String name) {
		return getValue(name);
	}

	public int getValueCount(String name) {
		return getAttrCount(name, true);
	}

	/** The index-th value of a name, from 1. */
	public String getValueAt(String name, int index) {
		return getAttrAt(name, true, index);
	}

	public Vector getMatchingNames(String pattern) {
		return getNames(pattern);
	}

	/** The names and the values (lower-cased name to its list) of the store: setNames and setValues copy them from another store. */
	public Vector getNames() {
		return names;
	}

	public void setNames(Vector src) {
		names.clear();
		names.addAll(src);
	}

	public Hashtable getValues() {
		return values;
	}

	public void setValues(Hashtable src) {
		values.clear();
		values.putAll(src);
	}

	public String get(String name) {
		return getValue(name);
	}

	public void put(String name, String value) {
		setValue(name, value);
	}

	public void remove(String name) {
		removeValues(name);
	}

	public Vector names(String pattern) {
		return names(pattern, true);
	}

	/** The value of a property (the flag: read attached stores too). */
	public String property(String name, boolean resolve) {
		return getValue(name, resolve);
	}

	public void property(String name, String value) {
		setValue(name, value);
	}
}
