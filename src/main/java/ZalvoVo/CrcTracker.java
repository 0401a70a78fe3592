package ZalvoVo;

// Running CRC-32 of the bytes read.
class CrcTracker extends Crc32Checksum
{
	public int getCrc() {
		return (int)getValue();
	}

	public void add(byte[] data, int offset, int count) {
		update(data, offset, count);
	}
}
