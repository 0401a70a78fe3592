package ZalvoVo;

public class XmlAttribute extends Attribute {

	public XmlAttribute(String name, String value) {
		super(name, value);
	}
}
