package ZalvoVo;

class Crc32Checksum
{
	private java.util.zip.CRC32 crc = new java.util.zip.CRC32();

	public void reset() {
		crc.reset();
	}

	public void update(byte[] data, int offset, int count) {
		crc.update(data, offset, count);
	}

	public long getValue() {
		return crc.getValue();
	}
}
