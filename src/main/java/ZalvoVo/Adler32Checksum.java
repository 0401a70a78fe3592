package ZalvoVo;

class Adler32Checksum extends java.util.zip.Adler32
{
	// the checksum in zlib's byte order (big-endian)
	public byte[] getBytes() {
		long value = getValue();
		return new byte[] { (byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value };
	}
}
