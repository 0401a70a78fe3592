package ZalvoVo;

import java.io.ByteArrayOutputStream;

/***********************************************************************************************
 * Growing byte buffer collecting received data.
 */
public class ByteQueue extends ByteArrayOutputStream
{
	public void clear()
	{
		reset();
	}

	public byte[] toArray()
	{
		return toByteArray();
	}

	public void append(byte[] data, int offset, int count)
	{
		write(data, offset, count);
	}
}//</class: ByteQueue>
