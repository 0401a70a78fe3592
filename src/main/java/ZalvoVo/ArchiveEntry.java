package ZalvoVo;

import java.util.Calendar;

/**
 * One file of a zip archive written by ZipArchiveWriter.
 */
public class ArchiveEntry
{
	private String name;
	private int compressionMethod;
	private long compressedSize;
	private long uncompressedSize;
	private long headerOffset;
	private long crc;
	private int dosTime;
	private byte[] password = new byte[0];
	private int encryptionMethod;
	private boolean dataDescriptor;
	private byte[] extraField = new byte[0];
	private int descriptorSize;

	/**
	 * @param name The path inside the archive ("/" ends a folder).
	 * @param compressionMethod 0 (stored) or 8 (deflated).
	 */
	public ArchiveEntry(String name, int compressionMethod) {
		this.name = name;
		this.compressionMethod = compressionMethod;
		Calendar now = Calendar.getInstance();
		dosTime = (now.get(Calendar.YEAR) - 1980) << 25 | (now.get(Calendar.MONTH) + 1) << 21 | now.get(Calendar.DAY_OF_MONTH) << 16
			| now.get(Calendar.HOUR_OF_DAY) << 11 | now.get(Calendar.MINUTE) << 5 | now.get(Calendar.SECOND) >> 1;
	}

	/**
	 * Protects the entry with a password.
	 * @param encryptionMethod 0 for ZipCrypto, 1, 2 or 3 for AES with 128, 192 or 256 bit keys.
	 */
	public void setPassword(String password, int encryptionMethod) {
		this.password = ColumnNames.encode(password);
		this.encryptionMethod = encryptionMethod;
	}

	// The CRC and sizes follow the data instead of being filled into the local header.
	public void setUseDataDescriptor(boolean flag) {
		dataDescriptor = flag;
	}

	public int getFlagsOverride() {
		return -1;
	}

	public boolean isEncrypted() {
		return password.length > 0;
	}

	public boolean usesStrongEncryption() {
		return isEncrypted() && encryptionMethod != 0;
	}

	public boolean usesStreamCipher() {
		return isEncrypted() && encryptionMethod == 0;
	}

	public int getCompressionMethod() {
		return compressionMethod;
	}

	public void setCompressionMethod(int method) {
		compressionMethod = method;
	}

	// the deflater's default level
	public int getCompressionLevel() {
		return 6;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	public void setCompressedSize(long size) {
		compressedSize = size;
	}

	public long getUncompressedSize() {
		return uncompressedSize;
	}

	public void setUncompressedSize(long size) {
		uncompressedSize = size;
	}

	public long getHeaderOffset() {
		return headerOffset;
	}

	public void setHeaderOffset(long offset) {
		headerOffset = offset;
	}

	public int getVersionNeeded() {
		return usesStrongEncryption() ? 51 : isZip64() ? 45 : 20;
	}

	// AES entries carry method 99; their real method is in the extra field.
	public int getHeaderMethod() {
		return usesStrongEncryption() ? 99 : compressionMethod;
	}

	public int getDosTime() {
		return dosTime;
	}

	public String getName() {
		return name;
	}

	// the AES extra field (0x9901): AE-2, "AE", strength, real method
	public void buildEncryptionExtraField() {
		extraField = new byte[] { 1, (byte)0x99, 7, 0, 2, 0, 'A', 'E', (byte)encryptionMethod, (byte)compressionMethod, 0 };
	}

	public byte[] getExtraField() {
		return extraField;
	}

	public boolean isZip64() {
		return false;
	}

	public boolean isRandomAccess() {
		return false;
	}

	public byte[] getInitVector() {
		return null;
	}

	public int getEncryptionMethod() {
		return encryptionMethod;
	}

	public byte[] getPassword() {
		return password;
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(long crc) {
		this.crc = crc;
	}

	public boolean usesDataDescriptor() {
		return dataDescriptor;
	}

	public void setDescriptorSize(int size) {
		descriptorSize = size;
	}

	public String getComment() {
		return "";
	}

	public boolean isText() {
		return false;
	}

	// the directory attribute for folders
	public int getExternalAttributes() {
		return name.endsWith("/") ? 0x10 : 0;
	}
}
