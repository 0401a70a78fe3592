package ZalvoVo;

/**
 * A growing byte buffer written at its end (big-endian numbers) and read from position.
 */
class PacketBuffer
{
	protected byte[] data;
	protected int size;
	protected int position;

	public PacketBuffer()
	{
		data = new byte[64];
	}

	public PacketBuffer(byte[] data)
	{
		this.data = data;
		size = data.length;
	}

	public void writeBytes(byte[] buffer, int offset, int length)
	{
		if (size + length > data.length)
		{
			data = java.util.Arrays.copyOf(data, Math.max(2 * data.length, size + length));
		}
		System.arraycopy(buffer, offset, data, size, length);
		size += length;
	}

	public void writeInt(int value)
	{
		writeBytes(new byte[] { (byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value }, 0, 4);
	}

	public void putInt(int value)
	{
		writeInt(value);
	}

	public void putByte(int value)
	{
		writeBytes(new byte[] { (byte)value }, 0, 1);
	}

	// an int-length-prefixed array
	public void putBytes(byte[] buffer)
	{
		putInt(buffer.length);
		writeBytes(buffer, 0, buffer.length);
	}

	public void ensureAvailable(int count)
	{
		if (position + count > size)
		{
			throw new ArrayIndexOutOfBoundsException("Not enough data in the buffer.");
		}
	}

	public byte[] readBytes(int count)
	{
		ensureAvailable(count);
		byte[] result = java.util.Arrays.copyOfRange(data, position, position + count);
		position += count;
		return result;
	}

	public int readInt()
	{
		byte[] b = readBytes(4);
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	}

	public byte getByte()
	{
		return readBytes(1)[0];
	}

	public byte[] getBytes()
	{
		return readBytes(readInt());
	}

	public int getPayloadLength()
	{
		return size;
	}
}
