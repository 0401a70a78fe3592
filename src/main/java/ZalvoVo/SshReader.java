package ZalvoVo;

import java.math.BigInteger;

/**
 * Reads SSH wire data: big-endian uint32s and length-prefixed strings, and the mpints of
 * ssh.com private key blobs (a uint32 bit count, then the bytes).
 */
class SshReader extends PacketBuffer implements KeyReader
{
	public SshReader(byte[] data)
	{
		super(data);
	}

	@Override
	public void ensureAvailable(int count)
	{
		if (count < 0 || position + count > size)
		{
			throw new Asn1Exception(280, "Unexpected end of key data.");
		}
	}

	public byte[] readBytes()
	{
		return readBytes(readInt());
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
		return readBytes((readInt() + 7) / 8);
	}

	public BigInteger readBigInteger()
	{
		return new BigInteger(1, readBytes());
	}
}
