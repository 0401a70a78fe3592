package ZalvoVo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an item as XML elements, one per value: rss:name as RSS's own name, prefix:name as is (declared on the
 * element when prefixes does not hold the prefix), a name without a prefix in the anonymous namespace x.
 * A name "element@attr" is an XML attribute of its element (left out without includeAttributes); a reserved "_name" is not written.
 * An item of a feed is wrapped in an item element; the channel's elements are not.
 */
public class XmlResultWriter {
	public boolean includeAttributes = true;
	private Hashtable prefixes;
	private boolean channel;
	private ItemAttributes item;

	public XmlResultWriter(Hashtable prefixes, boolean channel, ItemAttributes item) {
		this.prefixes = prefixes;
		this.channel = channel;
		this.item = item;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder(channel ? "" : "<item>");
		for (Enumeration en = item.names("*", true).elements(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			if (name.indexOf('@') != -1 || name.startsWith("_"))
				continue;
			int colon = name.indexOf(':');
			String prefix = (colon < 0) ? "x" : name.substring(0, colon);
			String element = prefix.equalsIgnoreCase("rss") ? name.substring(colon + 1) : (colon < 0) ? "x:" + name : name;
			StringBuilder start = new StringBuilder(element);
			if (!prefix.equalsIgnoreCase("rss") && !prefixes.containsKey(prefix)) {
				NamespaceRegistry ns = new NamespaceRegistry();
				ns.register(prefix, item.getNamespace(prefix));
				start.append(' ').append(ns.declaration);
			}
			Vector attrs = includeAttributes ? item.names(name + "@*", true) : new Vector();
			for (int i = 0; i < attrs.size(); i++) {
				String attr = (String) attrs.get(i);
				start.append(' ').append(attr.substring(name.length() + 1)).append("=\"").append(Converter.xmlEncode(item.getValue(attr))).append('"');
			}
			Vector values = item.getValues(name, true);
			for (int i = 0; i < values.size(); i++)
				xml.append('<').append(start).append('>').append(Converter.xmlEncode((String) values.get(i))).append("</").append(element).append('>');
		}
		return xml.append(channel ? "" : "</item>").toString();
	}
}
