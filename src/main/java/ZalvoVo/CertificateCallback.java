package ZalvoVo;

/**
 * Receives each certificate of a store: its PEM encoding, subject, issuer and serial number.
 */
public interface CertificateCallback
{
	void onCertificate(byte[] pem, String subject, String issuer, String serialNumber, boolean hasPrivateKey) throws Exception;
}
