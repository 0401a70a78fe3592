package ZalvoVo;

/**
 * An ssh-dss public key after its name: p, q, g, y.
 */
class SshDsaPublicKey extends KeyBase
{
	public SshDsaPublicKey(SshReader reader, String alias)
	{
		try
		{
			p = reader.readBigInteger();
			q = reader.readBigInteger();
			g = reader.readBigInteger();
			y = reader.readBigInteger();
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(280, "Error decoding key: password was incorrect.");
		}
		init(alias);
	}
}
