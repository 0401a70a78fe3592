package ZalvoVo;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import belvomex.netsuite.RSBException;

/**
 * A lenient, namespace-unaware XML parser: attribute values may be quoted or not.
 * The attributes of a start tag can be read while fireStartElement runs.
 */
public class XmlParser {
	protected EventHandler handler;
	protected Vector<String> attrNames = new Vector<String>();
	protected Vector<String> attrValues = new Vector<String>();
	protected int tagStart;
	protected int tagEnd;

	public void setHandler(EventHandler handler) {
		this.handler = handler;
	}

	/** The parser is never namespace-aware. */
	public void setNamespaces(boolean namespaces) {
	}

	public int attrCount() {
		return attrNames.size();
	}

	public String attrName(int i) {
		return attrNames.get(i);
	}

	public String attrValue(int i) {
		return attrValues.get(i);
	}

	public void setNamespaceAware(boolean namespaces) {
		setNamespaces(namespaces);
	}

	/** The parser never validates. */
	public void setValidating(boolean validating) {
	}

	public int attributeCount() {
		return attrCount();
	}

	public String attributeName(int i) {
		return attrName(i);
	}

	public String attributeValue(int i) {
		return attrValue(i);
	}

	public int getAttributeCount() {
		return attrCount();
	}

	/** The attribute's name without its prefix. */
	public String getAttributeName(int i) {
		return localName(attrName(i));
	}

	public String getAttributePrefix(int i) {
		return attrName(i).indexOf(':') < 0 ? "" : attrName(i).substring(0, attrName(i).indexOf(':'));
	}

	public String getAttributeValue(int i) {
		return attrValue(i);
	}

	/** The offset of the '<' of the current tag. */
	public int getTagStart() {
		return tagStart;
	}

	/** The offset just past the '>' of the current tag. */
	public int getTagEnd() {
		return tagEnd;
	}

	private static String localName(String rawName) {
		return rawName.substring(rawName.indexOf(':') + 1);
	}

	private int indexOf(String xml, String text, int from) throws RSBException {
		int i = xml.indexOf(text, from);
		if (i == -1)
			throw new RSBException("xml", "Unexpected end of the document: '" + text + "' expected at offset " + from + ".");
		return i;
	}

	public void parse(String xml) throws RSBException {
		int pos = 0;
		int length = xml.length();
		while (pos < length) {
			int lt = xml.indexOf('<', pos);
			int stop = (lt == -1) ? length : lt;
			if (stop > pos)
				handler.fireCharacters(xml.substring(pos, stop).getBytes(StandardCharsets.UTF_8));
			if (lt == -1)
				break;
			tagStart = lt;
			if (xml.startsWith("<!--", lt)) {
				int end = indexOf(xml, "-->", lt + 4);
				pos = tagEnd = end + 3;
				handler.fireComment(xml.substring(lt + 4, end));
			} else if (xml.startsWith("<![CDATA[", lt)) {
				int end = indexOf(xml, "]]>", lt + 9);
				pos = tagEnd = end + 3;
				String data = xml.substring(lt + 9, end);
				handler.fireCharacters(Converter.htmlEncode(data, false).getBytes(StandardCharsets.UTF_8));
			} else if (xml.startsWith("<?", lt)) {
				int end = indexOf(xml, "?>", lt + 2);
				pos = tagEnd = end + 2;
				handler.firePI(xml.substring(lt + 2, end));
			} else if (xml.startsWith("<!", lt)) {
				int depth = 0;
				int i = lt + 2;
				for (; i < length && (xml.charAt(i) != '>' || depth > 0); i++) {
					if (xml.charAt(i) == '[')
						depth++;
					else if (xml.charAt(i) == ']')
						depth--;
				}
				pos = tagEnd = i + 1;
			} else if (xml.startsWith("</", lt)) {
				int end = indexOf(xml, ">", lt + 2);
				pos = tagEnd = end + 1;
				String rawName = xml.substring(lt + 2, end).trim();
				handler.fireEndElement("", localName(rawName), rawName, false);
			} else {
				pos = parseStartTag(xml, lt + 1);
			}
		}
	}

	private int parseStartTag(String xml, int i) throws RSBException {
		int length = xml.length();
		attrNames.clear();
		attrValues.clear();
		int nameStart = i;
		while (i < length && !Character.isWhitespace(xml.charAt(i)) && xml.charAt(i) != '>' && !xml.startsWith("/>", i))
			i++;
		String rawName = xml.substring(nameStart, i);
		boolean empty = false;
		while (true) {
			while (i < length && Character.isWhitespace(xml.charAt(i)))
				i++;
			if (i >= length)
				throw new RSBException("xml", "Unexpected end of the document in the tag " + rawName + ".");
			if (xml.charAt(i) == '>') {
				i++;
				break;
			}
			if (xml.startsWith("/>", i)) {
				empty = true;
				i += 2;
				break;
			}
			int start = i;
			while (i < length && !Character.isWhitespace(xml.charAt(i)) && "=>".indexOf(xml.charAt(i)) == -1 && !xml.startsWith("/>", i))
				i++;
			String name = xml.substring(start, i);
			if (name.length() == 0)
				throw new RSBException("xml", "Unexpected character '" + xml.charAt(i) + "' in the tag " + rawName + ".");
			while (i < length && Character.isWhitespace(xml.charAt(i)))
				i++;
			String value = "";
			if (i < length && xml.charAt(i) == '=') {
				i++;
				while (i < length && Character.isWhitespace(xml.charAt(i)))
					i++;
				if (i < length && (xml.charAt(i) == '"' || xml.charAt(i) == '\'')) {
					int end = indexOf(xml, String.valueOf(xml.charAt(i)), i + 1);
					value = xml.substring(i + 1, end);
					i = end + 1;
				} else {
					start = i;
					while (i < length && !Character.isWhitespace(xml.charAt(i)) && xml.charAt(i) != '>' && !xml.startsWith("/>", i))
						i++;
					value = xml.substring(start, i);
				}
			}
			attrNames.add(name);
			attrValues.add(value);
		}
		tagEnd = i;
		handler.fireStartElement("", localName(rawName), rawName, empty);
		if (empty)
			handler.fireEndElement("", localName(rawName), rawName, true);
		return i;
	}
}
