package ZalvoVo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML document parsed with the JDK's DOM; <code>root</code> is its document element.
 */
public class XmlDocument
{
	public XmlNode root = null;

	public XmlDocument(Object handler, Object owner)
	{
	}

	/**
	 * The JDK's parser is always strict.
	 */
	public void setStrict(boolean strict)
	{
	}

	public void parse(String text)
	{
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder b = f.newDocumentBuilder();
			root = toNode(b.parse(new InputSource(new StringReader(text))).getDocumentElement());
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(ex, 271, "Invalid XML: " + Asn1Exception.getErrorMessage(ex));
		}
	}

	/**
	 * The node of an element, named by its local name.
	 */
	private static XmlNode toNode(Element element)
	{
		XmlNode node = new XmlNode(element.getLocalName());
		node.text = element.getTextContent();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element) node.appendChild(toNode((Element)n));
		}
		return node;
	}
}
