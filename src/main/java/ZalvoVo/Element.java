package ZalvoVo;

import java.util.Vector;

/**
 * A node of a loaded script: an rsb: keyword element or a piece of text.
 * Its handler is held in child (also named expression and node).
 */
public class Element {
	public String name;
	public Vector<Attribute> attributes = new Vector<Attribute>();
	protected Vector elements = new Vector();
	public Expression child;
	public Expression expression;
	public Expression node;
	public Vector body;
	public RootNode owner;
	public RootNode definition;
	public RootNode origin;
	public int version = 1;
	public int start;
	public int end;
	public int location;

	public Element(String name, RootNode owner) {
		this.name = name;
		this.owner = owner;
		this.definition = owner;
		this.origin = owner;
	}

	public void setHandler(Expression handler) {
		child = handler;
		expression = handler;
		node = handler;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return name.substring(name.indexOf(':') + 1);
	}

	/** The body elements, in order (the sections taken by the handler are not among them). */
	public Vector children() {
		return elements;
	}

	public Vector getChildren() {
		return elements;
	}

	public Vector childElements() {
		return elements;
	}

	/** Takes a section (rsb:else, rsb:first, ...) that the handler runs itself out of the body. */
	public void addChild(Element section) {
		removeChild(section);
	}

	public void removeChild(Element e) {
		elements.remove(e);
	}
}
