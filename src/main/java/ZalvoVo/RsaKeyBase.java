package ZalvoVo;

import java.math.BigInteger;

/**
 * An RSA public key read as its modulus and exponent.
 */
class RsaKeyBase extends KeyBase
{
	BigInteger exponent;

	void setKeyId(String keyId)
	{
		publicExponent = exponent;
		init(keyId);
	}
}
