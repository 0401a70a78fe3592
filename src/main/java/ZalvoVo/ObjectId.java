package ZalvoVo;

/**
 * An OBJECT IDENTIFIER; <code>id</code> is its dotted text.
 */
class ObjectId extends SectionBase
{
	String id = "";

	public ObjectId()
	{
		tag = 6;
	}

	@Override
	protected int parseEnd(byte[] buffer, int position)
	{
		StringBuilder sb = new StringBuilder();
		long v = 0;
		for (int i = 0; i < contents.length; i++)
		{
			v = (v << 7) | (contents[i] & 0x7F);
			if ((contents[i] & 0x80) == 0)
			{
				if (sb.length() == 0)
				{
					int first = (int)Math.min(v / 40, 2);
					sb.append(first).append('.').append(v - 40 * first);
				}
				else
				{
					sb.append('.').append(v);
				}
				v = 0;
			}
		}
		id = sb.toString();
		return super.parseEnd(buffer, position);
	}
}
