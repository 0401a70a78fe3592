package ZalvoVo;

/**
 * An element explicitly tagged: the tag holds the <code>inner</code> element.
 */
class TagField extends TaggedField
{
	Asn1Type inner;

	public TagField(int tag)
	{
		setTag(tag);
	}

	@Override
	public void writeTo(AsnBuffer buffer) throws Asn1Exception
	{
		AsnBuffer b = new AsnBuffer();
		inner.writeTo(b);
		writeValue(buffer, b);
	}

	@Override
	public void readFrom(AsnBuffer buffer) throws Asn1Exception
	{
		AsnBuffer b = buffer.openSequence();
		checkTag(b);
		inner.readFrom(b);
		b.closeSequence();
		present = true;
	}
}
