package ZalvoVo;

/**
 * AES encryptor: the JCE AES block function, always run forward.
 */
class AesEncryptor extends KeyedBlockCipher
{
	AesEncryptor(byte[] key, byte[] iv, int mode, int padding) throws CryptoException
	{
		super(key, iv, mode, padding, true);
	}
}
