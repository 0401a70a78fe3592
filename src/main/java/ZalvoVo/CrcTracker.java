package ZalvoVo;

// Running CRC-32 of the bytes read.
class CrcTracker extends Crc32Checksum
{
	public int a() {
		return (int)getValue();
	}

	public void a(byte[] data, int offset, int count) {
		update(data, offset, count);
	}
}
