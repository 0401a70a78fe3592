/*
 * Builds an RSA private key by reading six big integers from an SSH-style blob into KeyBase fields
 * in a fixed order, reporting any read failure as CodecException 280.
 */
package ZalvoVo;

import java.math.BigInteger;

class RsaPrivateKey extends KeyBase
{
	public RsaPrivateKey(final byte[] blob, final String alias) {
		try {
			final SshReader reader = new SshReader(blob);
			reader.skipHeader();
			publicExponent = new BigInteger(1, reader.readBlob());
			privateExponent = new BigInteger(1, reader.readBlob());
			modulus = new BigInteger(1, reader.readBlob());
			coefficient = new BigInteger(1, reader.readBlob());
			prime1 = new BigInteger(1, reader.readBlob());
			prime2 = new BigInteger(1, reader.readBlob());
		}
		catch (Exception exc) {
			throw new CodecException(280, "Error decoding key: password was incorrect.");
		}
		init(alias);
	}
}
