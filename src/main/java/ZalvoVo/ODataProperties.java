package ZalvoVo;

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
