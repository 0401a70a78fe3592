package ZalvoVo;

/**
 * An ASN.1 element written to and read from an {@link AsnBuffer}; this base writes and reads
 * an empty element with its tag.
 */
class Asn1Type
{
	/** The element's tag (0: any on reading). */
	int tag = 0;

	public void encode(AsnBuffer buffer) throws Asn1Exception
	{
		writeTo(buffer);
	}

	public void decode(AsnBuffer buffer) throws Asn1Exception
	{
		readFrom(buffer);
	}

	public void writeTo(AsnBuffer buffer) throws Asn1Exception
	{
		writeValue(buffer, new AsnBuffer());
	}

	/**
	 * Writes the element with the tag and what <code>value</code> holds.
	 */
	protected void writeValue(AsnBuffer buffer, AsnBuffer value)
	{
		value.wrap(tag);
		buffer.write(value.getBytes(), value.getStart(), value.getEnd(), 0);
	}

	public void readFrom(AsnBuffer buffer) throws Asn1Exception
	{
		AsnBuffer b = buffer.openSequence();
		checkTag(b);
		b.closeSequence();
	}

	/**
	 * Reads the header of the element the buffer holds and checks its tag.
	 */
	protected void checkTag(AsnBuffer buffer) throws Asn1Exception
	{
		int t = buffer.readHeader();
		if (tag != 0 && t != tag)
		{
			throw new Asn1Exception(222, "Unexpected tag " + t + " in " + getClass().getSimpleName() + ", expected " + tag + ".");
		}
	}

	protected void readHeader(AsnBuffer buffer) throws Asn1Exception
	{
		checkTag(buffer);
	}
}
