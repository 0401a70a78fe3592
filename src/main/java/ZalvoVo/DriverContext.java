package ZalvoVo;

/**
 * A symmetric algorithm: its legal sizes, the key and IV it holds, and the engines that
 * encrypt and decrypt with them. Sizes are in bits; <code>mode</code> and <code>padding</code>
 * are those of {@link BlockCipherEngine}.
 */
public abstract class DriverContext
{
	protected SizeRange[] keySizes;
	protected SizeRange[] blockSizes;
	protected int defaultBlockSize;
	protected int blockSize;
	protected int keySize;
	protected int mode;
	protected int padding;
	protected byte[] key;
	protected byte[] iv;

	public byte[] getKey()
	{
		return key;
	}

	public void setKey(byte[] key)
	{
		this.key = key;
	}

	public byte[] getIv()
	{
		return iv;
	}

	public void setIv(byte[] iv)
	{
		this.iv = iv;
	}

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIv() throws CryptoException;

	public abstract BlockCipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract BlockCipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
