package ZalvoVo;

/**
 * A DSA private key in OpenSSL form: SEQUENCE { version, p, q, g, y, x }.
 */
class PemDsaPrivateKey extends KeyBase
{
	public PemDsaPrivateKey(byte[] der, String alias)
	{
		try
		{
			DerReader reader = new DerReader(der);
			reader.readStart();
			reader.readBytes();
			p = reader.readInteger();
			q = reader.readInteger();
			g = reader.readInteger();
			y = reader.readInteger();
			x = reader.readInteger();
		}
		catch (Exception ex)
		{
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}
		init(alias);
	}
}
