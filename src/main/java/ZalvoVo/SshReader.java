package ZalvoVo;

import java.math.BigInteger;

/**
 * Reads SSH wire data: big-endian uint32s and length-prefixed strings, and the mpints of
 * ssh.com private key blobs (a uint32 bit count, then the bytes).
 */
class SshReader implements KeyReader
{
	private final byte[] data;
	private int position = 0;

	public SshReader(byte[] data)
	{
		this.data = data;
	}

	public int readInt()
	{
		if (position + 4 > data.length)
		{
			throw new Asn1Exception(280, "Unexpected end of key data.");
		}
		int v = 0;
		for (int i = 0; i < 4; i++)
		{
			v = (v << 8) | (data[position++] & 0xFF);
		}
		return v;
	}

	public byte[] readBytes()
	{
		return read(readInt());
	}

	public String readString()
	{
		return UnsafeUtil.toText(readBytes());
	}

	/**
	 * Skips the uint32 length in front of an ssh.com key blob.
	 */
	public void skipHeader()
	{
		readInt();
	}

	/**
	 * Reads an ssh.com mpint.
	 */
	public byte[] readBlob()
	{
		return read((readInt() + 7) / 8);
	}

	public BigInteger readBigInteger()
	{
		return new BigInteger(1, readBytes());
	}

	private byte[] read(int n)
	{
		if (n < 0 || position + n > data.length)
		{
			throw new Asn1Exception(280, "Unexpected end of key data.");
		}
		byte[] b = Bytes.copyRange(data, position, n);
		position += n;
		return b;
	}
}
