package ZalvoVo;

import java.security.PublicKey;

/**
 * A store of certificates and keys that can be queried.
 */
public interface CertificateProvider
{
	void load(int format, byte[] value, String password);

	PublicKey getPublicKey(String cn, byte[] serialNumber);
}
