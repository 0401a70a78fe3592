package ZalvoVo;

class DsaPublicValue extends SectionBase
{
	/**
	 * Instantiate a new DSA public value (an INTEGER).
	 */
	public DsaPublicValue()
	{
		tagType = 2;
	}

	/**
	 * Write this object to an output stream.
	 */
	@Override
	public void writeTo(Asn1Writer output) throws Asn1Exception
	{
		output.writeField(contents, tagType);
	}
}
