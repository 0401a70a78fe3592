package ZalvoVo;

class Adler32Checksum
{
	private java.util.zip.Adler32 adler = new java.util.zip.Adler32();

	public void update(byte[] data, int offset, int count) {
		adler.update(data, offset, count);
	}

	// the checksum in zlib's byte order (big-endian)
	public byte[] getBytes() {
		long value = adler.getValue();
		return new byte[] { (byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value };
	}
}
