package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of an {@link XmlDocument}.
 */
public class XmlNode
{
	private final Element element;
	private final List<XmlNode> children = new ArrayList<XmlNode>();

	XmlNode(Element element)
	{
		this.element = element;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element) children.add(new XmlNode((Element)n));
		}
	}

	/**
	 * Whether the element's name, without its prefix, is the name.
	 */
	public boolean hasName(String name)
	{
		String n = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
		return n.substring(n.indexOf(':') + 1).equals(name);
	}

	public XmlNode getChild(String name)
	{
		for (XmlNode c : children)
		{
			if (c.hasName(name)) return c;
		}
		return null;
	}

	public String getText()
	{
		return element.getTextContent();
	}

	public int getChildCount()
	{
		return children.size();
	}

	public XmlNode getChildAt(int i)
	{
		return children.get(i);
	}
}
