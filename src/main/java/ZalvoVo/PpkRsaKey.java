package ZalvoVo;

/**
 * A PuTTY RSA key: e and n in the public blob (after its name), d, p, q and iqmp in the private one.
 */
class PpkRsaKey extends KeyBase
{
	public PpkRsaKey(SshReader publicBlob, SshReader privateBlob, String alias)
	{
		try
		{
			publicExponent = publicBlob.readBigInteger();
			modulus = publicBlob.readBigInteger();
			privateExponent = privateBlob.readBigInteger();
			prime1 = privateBlob.readBigInteger();
			prime2 = privateBlob.readBigInteger();
			coefficient = privateBlob.readBigInteger();
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(280, "Error decoding key: password was incorrect.");
		}
		init(alias);
	}
}
