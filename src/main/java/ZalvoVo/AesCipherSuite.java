/*
 * Sets the allowed key and block sizes and the defaults in the constructor, sizes random keys and
 * IVs from keySize and blockSize, and builds the encrypt and decrypt engines with the current mode
 * and padding.
 */
package ZalvoVo;

public class AesCipherSuite extends DriverContext
{
	public AesCipherSuite()
	{
		keySizes = new SizeRange[] { new SizeRange(128, 256, 64) };		// Key lengths
		blockSizes = new SizeRange[] { new SizeRange(128, 128, 0) };		// Block length is fixed  (128 bits)
		defaultBlockSize = 128;
		blockSize = 128;
		keySize = 256;
		mode = 1;
		padding = 1;
	}

	@Override
	public void generateKey() throws CryptoException
	{
		// keySize is in bits, so the default of 256 gives a 32-byte key.
		byte[] buf = RandomBytes.generate(keySize / 8);
		setKey(buf);
	}

	@Override
	public void generateIv() throws CryptoException
	{
		byte[] iv = RandomBytes.generate(blockSize / 8);
		setIv(iv);
	}

	@Override
	public BlockCipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new AesEncryptor(key, iv, mode, padding);
	}

	@Override
	public BlockCipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new KeyedBlockCipher(key, iv, mode, padding);
	}
}
