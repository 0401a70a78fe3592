package ZalvoVo;

class HeaderFieldWriter extends SectionBase
{
	/**
	 * Instantiate a new field writer.
	 */
	public HeaderFieldWriter()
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
