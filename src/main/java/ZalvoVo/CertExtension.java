package ZalvoVo;

/*
Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }
*/
class CertExtension extends Asn1Node
{
	ObjectId extnId = new ObjectId();
	OptionalField critical = new OptionalField(1, null);
	SectionBase extnValue = new SectionBase();

	public CertExtension()
	{
		tag = 48;
		extnValue.tag = 4;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { extnId, critical, extnValue };
	}
}
