package ZalvoVo;

/**
 * An RSA private key in PKCS#1 form:
 * SEQUENCE { version, n, e, d, p, q, d mod (p-1), d mod (q-1), q^-1 mod p }.
 */
class PemRsaPrivateKey extends KeyBase
{
	public PemRsaPrivateKey(byte[] der, String alias)
	{
		try
		{
			DerReader reader = new DerReader(der);
			reader.readStart();
			reader.readBytes();
			modulus = reader.readInteger();
			publicExponent = reader.readInteger();
			privateExponent = reader.readInteger();
			prime1 = reader.readInteger();
			prime2 = reader.readInteger();
		}
		catch (Exception ex)
		{
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}
		init(alias);
	}
}
