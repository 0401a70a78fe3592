package ZalvoVo;

import java.util.Vector;

/*
 * An element of a parsed response (ResultReader): name without prefix, text and child elements.
 */
public class XmlElement extends ResultNode
{
	public String name = "";
	public String text = null;
	public Vector children = new Vector();
}
