package ZalvoVo;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A key read by the certificate store.
 */
interface StoreKey
{
	PrivateKey getPrivateKey();

	PublicKey getPublicKey();

	/** 1 for RSA, 2 for DSA. */
	int getKeyType();

	String getKeyInfo();
}
