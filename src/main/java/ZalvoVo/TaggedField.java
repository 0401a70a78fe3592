package ZalvoVo;

/**
 * An element with a context tag that may be left out.
 */
class TaggedField extends ValueBlockBase
{
	boolean present = true;

	public void setTag(int tag)
	{
		this.tag = tag;
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isPresent()
	{
		return present;
	}

	@Override
	public void readFrom(AsnBuffer buffer) throws Asn1Exception
	{
		super.readFrom(buffer);
		present = true;
	}
}
