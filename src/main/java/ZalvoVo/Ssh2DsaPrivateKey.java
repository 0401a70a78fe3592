package ZalvoVo;

import java.math.BigInteger;

/**
 * The DSA key blob of an ssh.com private key: a uint32 length, a zero, then the mpints p, g, q, y, x.
 */
class Ssh2DsaPrivateKey extends KeyBase
{
	public Ssh2DsaPrivateKey(byte[] blob, String alias)
	{
		try
		{
			SshReader reader = new SshReader(blob);
			reader.skipHeader();
			reader.readInt();
			p = new BigInteger(1, reader.readBlob());
			g = new BigInteger(1, reader.readBlob());
			q = new BigInteger(1, reader.readBlob());
			y = new BigInteger(1, reader.readBlob());
			x = new BigInteger(1, reader.readBlob());
		}
		catch (Exception ex)
		{
			throw new CodecException(280, "Error decoding key: password was incorrect.");
		}
		init(alias);
	}
}
