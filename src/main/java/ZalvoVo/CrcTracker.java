package ZalvoVo;

// Running CRC-32 of the bytes read.
class CrcTracker
{
	private java.util.zip.CRC32 crc = new java.util.zip.CRC32();

	public int a() {
		return (int)crc.getValue();
	}

	public void a(byte[] data, int offset, int count) {
		crc.update(data, offset, count);
	}
}
