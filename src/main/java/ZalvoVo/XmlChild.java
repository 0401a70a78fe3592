package ZalvoVo;

/**
 * An object that stands for a node of an XML tree.
 */
public interface XmlChild {

	XmlNode getNode();
}
