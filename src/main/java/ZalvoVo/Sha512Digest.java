/*
 * Binds DigestBase to the "SHA512" algorithm name; the no-argument constructor passes null as the
 * second argument.
 */
package ZalvoVo;

public class Sha512Digest extends DigestBase
{
	public Sha512Digest() throws CryptoException
	{
		this(null);
	}
	
	public Sha512Digest(byte[] iv) throws CryptoException
	{
		super("SHA512", iv);
	}
}
