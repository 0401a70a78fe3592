package ZalvoVo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * The numbers of an RSA or DSA key, read by a subclass, and the JCA keys made of them by
 * {@link #init(String)}.
 */
class KeyBase implements StoreKey
{
	BigInteger p, q, g, y, x;
	BigInteger modulus, publicExponent, privateExponent, coefficient, prime1, prime2;
	/** An SSH public key's e and n. */
	BigInteger sshExponent, sshModulus;

	private PrivateKey privateKey = null;
	private PublicKey publicKey = null;
	private int keyType = 0;
	private String keyInfo = "";

	/**
	 * Builds the keys from the numbers read; <code>alias</code> names the key.
	 */
	void init(String alias)
	{
		keyInfo = alias;
		try
		{
			if (p != null && g != null)
			{
				keyType = 2;
				KeyFactory kf = KeyFactory.getInstance("DSA");
				publicKey = kf.generatePublic(new DSAPublicKeySpec(y, p, q, g));
				if (x != null) privateKey = kf.generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
				return;
			}
			if (modulus == null && sshModulus != null)
			{
				modulus = sshModulus;
				publicExponent = sshExponent;
			}
			keyType = 1;
			KeyFactory kf = KeyFactory.getInstance("RSA");
			publicKey = kf.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
			if (privateExponent != null && prime1 != null && prime2 != null)
			{
				privateKey = kf.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent,
					prime1, prime2, privateExponent.mod(prime1.subtract(BigInteger.ONE)),
					privateExponent.mod(prime2.subtract(BigInteger.ONE)), prime2.modInverse(prime1)));
			}
			else if (privateExponent != null)
			{
				privateKey = kf.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
			}
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(ex, 280, "Error decoding key: password was incorrect.");
		}
	}

	/**
	 * The unsigned number of the bytes, or null.
	 */
	static BigInteger toNumber(byte[] v)
	{
		return v == null ? null : new BigInteger(1, v);
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	public PublicKey getPublicKey()
	{
		return publicKey;
	}

	public int getKeyType()
	{
		return keyType;
	}

	public String getKeyInfo()
	{
		return keyInfo;
	}
}
