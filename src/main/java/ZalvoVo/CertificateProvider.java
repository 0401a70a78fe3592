package ZalvoVo;

import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * A store of certificates and keys that can be queried.
 */
public interface CertificateProvider
{
	void load(int format, byte[] value, String password);

	PublicKey getPublicKey(String cn, byte[] serialNumber);

	Certificate[] getX509Chain(String cn);
}
