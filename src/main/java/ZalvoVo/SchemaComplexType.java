package ZalvoVo;

import java.util.Vector;

/*
 * A complexType of an XML schema: its elements and attributes (SchemaElement).
 */
public class SchemaComplexType extends SchemaElement
{
	public Vector elements = new Vector();
	public Vector attributes = new Vector();
}
