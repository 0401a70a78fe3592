package ZalvoVo;

/**
 * A UTCTime or GeneralizedTime; <code>text</code> is its text.
 */
class TimeValue extends SectionBase
{
	String text = "";

	@Override
	protected int parseEnd(byte[] buffer, int position)
	{
		text = UnsafeUtil.toText(contents);
		return super.parseEnd(buffer, position);
	}
}
