package ZalvoVo;

import java.util.Vector;

/*
 * A simpleType of an XML schema: its restriction base (typeName) and enumeration values.
 */
public class SchemaEnumType extends SchemaElement
{
	public Vector enumValues = new Vector();
}
