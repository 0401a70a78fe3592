package ZalvoVo;

/**
 * An element that may be left out; one with a <code>value</code> holds that element inside its
 * own tag (an explicit tag).
 */
class OptionalField extends SectionBase
{
	SectionBase value;

	public OptionalField()
	{
		this(0, null);
	}

	public OptionalField(int tag, SectionBase value)
	{
		this.tag = tag;
		this.value = value;
		present = false;
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isSet()
	{
		return isPresent();
	}

	@Override
	protected SectionBase[] parts()
	{
		return value == null ? null : new SectionBase[] { value };
	}
}
