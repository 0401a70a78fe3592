package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBException;

/**
 * The description of a script or an operation, read from its rsb:info text:
 * one info item for rsb:info itself (info:type=info), then one per element in it (info:type = its tag).
 */
public class RsbOperation implements EventHandler {
	public String path;
	public String methods = "";
	public String properties = "";
	public String name = "";
	public Vector items = new Vector();
	private XmlParser parser = new XmlParser();
	private int depth = 0;

	public RsbOperation(String path) {
		this.path = path;
	}

	public void setXml(String xml) throws RSBException {
		items.clear();
		depth = 0;
		parser.setHandler(this);
		parser.parse(xml);
	}

	public Vector getItems() {
		return items;
	}

	public void fireStartElement(String namespaceURI, String localName, String rawName, boolean empty) {
		if (depth++ > 1)
			return;
		ItemAttributes item = new ODataProperties();
		item.setValue("info:type", depth == 1 ? "info" : localName);
		for (int i = 0; i < parser.attrCount(); i++) {
			String name = parser.attrName(i).toLowerCase();
			name = name.equals("desc") ? "description" : name.equals("def") ? "default" : name;
			String value = Converter.normalize(parser.attrValue(i));
			item.setValue("info:" + name, value);
			if (depth == 1 && name.equals("methods"))
				methods = value;
			if (depth == 1 && name.equals("properties"))
				properties = value;
			if (depth == 1 && name.equals("title"))
				this.name = value;
		}
		items.add(item);
	}

	public void fireEndElement(String namespaceURI, String localName, String rawName, boolean empty) {
		depth--;
	}

	/** The RSS channel elements of the description: its title and description. */
	public String getChannelXml() {
		ItemAttributes info = items.isEmpty() ? new ItemAttributes() : (ItemAttributes) items.get(0);
		StringBuilder xml = new StringBuilder();
		String[] names = { "title", "description" };
		for (int i = 0; i < names.length; i++) {
			String value = info.getValue("info:" + names[i]);
			if (!Converter.isNullOrEmpty(value))
				xml.append('<').append(names[i]).append('>').append(Converter.xmlEncode(value)).append("</").append(names[i]).append('>');
		}
		return xml.toString();
	}
}
