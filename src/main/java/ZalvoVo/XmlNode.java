package ZalvoVo;

import java.util.Vector;

/**
 * A node of an XML tree with named children.
 */
public class XmlNode {
	protected String name;
	protected Vector<XmlNode> children = new Vector<XmlNode>();
	protected String text = "";

	public XmlNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int childCount() {
		return children.size();
	}

	public XmlNode childAt(int i) {
		return children.get(i);
	}

	public void appendChild(XmlNode node) {
		children.add(node);
	}

	public void insertChild(XmlNode node, int i) {
		children.add(Math.min(i, children.size()), node);
	}

	public XmlNode findChild(String name) {
		for (int i = 0; i < children.size(); i++)
			if (children.get(i).getName().equals(name))
				return children.get(i);
		return null;
	}

	public void removeChild(XmlNode node) {
		children.remove(node);
	}

	public void removeChildAt(int i) {
		children.remove(i);
	}

	public void removeChildNamed(String name) {
		children.remove(findChild(name));
	}

	public boolean hasName(String name) {
		return this.name.equals(name);
	}

	/** The text inside the node. */
	public String getText() {
		return text;
	}

	public XmlNode getChild(String name) {
		return findChild(name);
	}

	public int getChildCount() {
		return childCount();
	}

	public XmlNode getChildAt(int i) {
		return childAt(i);
	}
}
