package ZalvoVo;

import java.io.ByteArrayOutputStream;

/**
 * DER output buffer: elements are written one after another and the whole can be wrapped
 * in a tag and length.
 */
class DerBuffer
{
	private ByteArrayOutputStream data = new ByteArrayOutputStream();

	public void write(byte[] b)
	{
		data.write(b, 0, b.length);
	}

	/**
	 * Writes a tag, the DER length of the value and the value.
	 */
	public void writeField(byte[] value, int tag)
	{
		if (value == null) value = ByteConstants.EMPTY;
		data.write(tag);
		int n = value.length;
		if (n < 128)
		{
			data.write(n);
		}
		else
		{
			int count = n > 0xFFFFFF ? 4 : n > 0xFFFF ? 3 : n > 0xFF ? 2 : 1;
			data.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--)
			{
				data.write(n >>> (8 * i));
			}
		}
		write(value);
	}

	/**
	 * Turns what was written so far into the value of one element with the tag.
	 */
	public void wrap(int tag)
	{
		byte[] value = toByteArray();
		data.reset();
		writeField(value, tag);
	}

	public void wrapWithTag(int tag)
	{
		wrap(tag);
	}

	public byte[] toByteArray()
	{
		return data.toByteArray();
	}
}
