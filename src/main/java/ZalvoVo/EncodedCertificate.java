package ZalvoVo;

/**
 * The encoding of a certificate (PEM or DER).
 */
public class EncodedCertificate
{
	private final byte[] encoded;

	public EncodedCertificate(byte[] encoded)
	{
		this.encoded = encoded;
	}

	public byte[] getEncoded()
	{
		return encoded;
	}
}
