package ZalvoVo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import belvomex.netsuite.RSBException;

/*
 * Reads the text at a path of element names (/a/b/c) in an XML document; names match
 * without their namespace prefixes.
 */
public class XPathReader
{
	private Element root = null;
	private Element current = null;

	public void load(String xml) throws RSBException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception ex) {
			throw new RSBException("500", "Unable to parse the XML: " + ex.getMessage());
		}
	}

	public void setXPath(String path) throws RSBException {
		String[] steps = path.substring(1).split("/");
		Element element = root != null && localName(root).equals(steps[0]) ? root : null;
		for (int i = 1; element != null && i < steps.length; i++) {
			Node child = element.getFirstChild();
			while (child != null && !(child instanceof Element && localName(child).equals(steps[i]))) {
				child = child.getNextSibling();
			}
			element = (Element)child;
		}
		if (element == null) {
			throw new RSBException("500", "No element found at " + path);
		}
		current = element;
	}

	public String getText() {
		return current == null ? "" : current.getTextContent();
	}

	private static String localName(Node node) {
		return node.getNodeName().substring(node.getNodeName().indexOf(':') + 1);
	}
}
