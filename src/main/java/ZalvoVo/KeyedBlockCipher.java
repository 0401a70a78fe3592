package ZalvoVo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryptor: the JCE AES block function under the block cipher modes.
 */
class KeyedBlockCipher extends BlockCipherEngine
{
	private Cipher aes;

	KeyedBlockCipher(byte[] key, byte[] iv, int mode, int padding) throws CryptoException
	{
		this(key, iv, mode, padding, mode == 3 || mode == 4);
	}

	KeyedBlockCipher(byte[] key, byte[] iv, int mode, int padding, boolean forward) throws CryptoException
	{
		super(iv, 16, 16, mode, padding);
		try
		{
			aes = Cipher.getInstance("AES/ECB/NoPadding");
			aes.init(forward ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		}
		catch (Exception e)
		{
			throw new CryptoException(Asn1Exception.getErrorMessage(e));
		}
	}

	@Override
	protected void processBlock() throws Exception
	{
		aes.doFinal(block, 0, 16, block, 0);
	}
}
