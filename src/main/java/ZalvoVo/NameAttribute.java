package ZalvoVo;

/*
AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY }
*/
class NameAttribute extends Asn1Node
{
	ObjectId type = new ObjectId();
	SectionBase value = new SectionBase();

	public NameAttribute()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { type, value };
	}
}
