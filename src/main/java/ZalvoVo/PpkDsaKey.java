package ZalvoVo;

/**
 * A PuTTY DSA key: p, q, g and y in the public blob (after its name), x in the private one.
 */
class PpkDsaKey extends KeyBase
{
	public PpkDsaKey(SshReader publicBlob, SshReader privateBlob, String alias)
	{
		try
		{
			p = publicBlob.readBigInteger();
			q = publicBlob.readBigInteger();
			g = publicBlob.readBigInteger();
			y = publicBlob.readBigInteger();
			x = privateBlob.readBigInteger();
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(280, "Error decoding key: password was incorrect.");
		}
		init(alias);
	}
}
