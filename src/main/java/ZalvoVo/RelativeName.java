package ZalvoVo;

import java.util.Vector;

/*
RelativeDistinguishedName ::= SET OF AttributeTypeAndValue
*/
class RelativeName extends Asn1Node
{
	final Vector attributes = children;

	public RelativeName()
	{
		tag = 49;
	}

	@Override
	protected Asn1Node createChild()
	{
		return new NameAttribute();
	}
}
