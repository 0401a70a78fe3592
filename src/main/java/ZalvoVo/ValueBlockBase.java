package ZalvoVo;

/**
 * An element holding its value bytes.
 */
class ValueBlockBase extends Asn1Type
{
	byte[] value;

	@Override
	public void writeTo(AsnBuffer buffer) throws Asn1Exception
	{
		AsnBuffer b = new AsnBuffer();
		if (value != null) b.write(value, 0, value.length, 0);
		writeValue(buffer, b);
	}

	@Override
	public void readFrom(AsnBuffer buffer) throws Asn1Exception
	{
		AsnBuffer b = buffer.openSequence();
		checkTag(b);
		value = b.readRemaining();
	}
}
