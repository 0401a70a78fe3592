package ZalvoVo;

/***********************************************************************************************
 * Byte buffer read back as text.
 */
public class ByteStringBuffer extends ByteQueue
{
	public void append(byte[] data)
	{
		append(data, 0, data.length);
	}

	public String getText()
	{
		return Utils.decodeText(toArray());
	}
}//</class: ByteStringBuffer>
