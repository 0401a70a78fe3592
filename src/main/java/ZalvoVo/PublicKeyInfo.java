package ZalvoVo;

/*
SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }
*/
class PublicKeyInfo extends SectionBase
{
	AlgorithmId algorithm = new AlgorithmId();
	SectionBase keyBits = new SectionBase();
	/** The key inside the bit string: an RsaPublicKeyValue, a DsaPublicValue (the DSA y) or the bit string. */
	SectionBase publicKey = keyBits;

	public PublicKeyInfo()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { algorithm, keyBits };
	}

	@Override
	protected int parseEnd(byte[] buffer, int position)
	{
		String oid = algorithm.algorithm.id;
		if (oid.equals("1.2.840.113549.1.1.1"))
		{
			publicKey = new RsaPublicKeyValue();
		}
		else if (oid.equals("1.2.840.10040.4.1"))
		{
			publicKey = new DsaPublicValue();
		}
		if (publicKey != keyBits && keyBits.contents.length > 1)
		{
			publicKey.decode(Bytes.copyRange(keyBits.contents, 1, keyBits.contents.length - 1));
		}
		return super.parseEnd(buffer, position);
	}
}
