package ZalvoVo;

import java.math.BigInteger;

/**
 * Reads DER elements one after another: {@link #readBytes()} gives the value of the next one
 * and {@link #readTag()} the tag of the last one read.
 */
class DerReader
{
	private final byte[] data;
	private int position = 0;
	private int tag = 0;

	public DerReader(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Enters the constructed element at the position: what follows is its value.
	 */
	public void readStart()
	{
		readHeader();
	}

	public byte[] readBytes()
	{
		int n = readHeader();
		byte[] b = Bytes.copyRange(data, position, n);
		position += n;
		return b;
	}

	public BigInteger readInteger()
	{
		return new BigInteger(1, readBytes());
	}

	public boolean isEnd()
	{
		return position >= data.length;
	}

	public int readTag()
	{
		return tag;
	}

	/**
	 * Skips the whole element at the position.
	 */
	public void skipHeader()
	{
		readBytes();
	}

	public void readSequenceHeader()
	{
		readStart();
	}

	public byte[] readContent()
	{
		return readBytes();
	}

	public int getTagFlags()
	{
		return readTag();
	}

	public void readTaggedHeader()
	{
		skipHeader();
	}

	public void skipElement()
	{
		skipHeader();
	}

	private int readHeader()
	{
		if (position + 2 > data.length)
		{
			throw new Asn1Exception(280, "Unexpected end of ASN.1 data.");
		}
		tag = data[position++] & 0xFF;
		int n = data[position++] & 0xFF;
		if (n >= 0x80)
		{
			int count = n & 0x7F;
			n = 0;
			for (int i = 0; i < count && count <= 4; i++)
			{
				n = (n << 8) | (data[position++] & 0xFF);
			}
		}
		if (n < 0 || position + n > data.length)
		{
			throw new Asn1Exception(280, "Invalid ASN.1 length.");
		}
		return n;
	}
}
