package ZalvoVo;

/*
RSAPublicKey ::= SEQUENCE { modulus INTEGER, publicExponent INTEGER }
*/
class RsaPublicKeyValue extends SectionBase
{
	SectionBase modulus = new SectionBase();
	SectionBase publicExponent = new SectionBase();

	public RsaPublicKeyValue()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { modulus, publicExponent };
	}
}
