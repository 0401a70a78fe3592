package ZalvoVo;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import belvomex.netsuite.RSBException;

/*
 * The fields of an X.509 certificate, read with the JDK.
 */
public class CertificateInfo
{
	private X509Certificate certificate = null;

	// a DER encoded certificate
	public void load(byte[] encoded) {
		certificate = CryptoUtil.toX509(encoded);
	}

	// a PEM or base64 encoded certificate
	public void parse(String text) {
		String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		load(Base64.getDecoder().decode(body));
	}

	public byte[] getEncoded() throws RSBException {
		try {
			return certificate.getEncoded();
		}
		catch (Exception ex) {
			throw new RSBException("500", ex.getMessage());
		}
	}

	public String getSubject() {
		return certificate.getSubjectX500Principal().getName();
	}

	public String getIssuer() {
		return certificate.getIssuerX500Principal().getName();
	}

	public String getSerialNumber() {
		return certificate.getSerialNumber().toString(16);
	}

	public String getEffectiveDate() {
		return formatDate(certificate.getNotBefore());
	}

	public String getExpirationDate() {
		return formatDate(certificate.getNotAfter());
	}

	// SHA-1 of the encoded certificate, in hex
	public String getThumbprint() throws RSBException {
		return CryptoUtil.hash("SHA1", getEncoded());
	}

	// MD5 of the encoded certificate, in hex
	public String getSecondThumbprint() throws RSBException {
		return CryptoUtil.hash("MD5", getEncoded());
	}

	// the public key in PEM form, with CRLF line ends
	public String getPublicKey() {
		String type = certificate.getPublicKey().getAlgorithm().equals("RSA") ? "RSA PUBLIC KEY" : "PUBLIC KEY";
		return "-----BEGIN " + type + "-----\r\n"
				+ Base64.getMimeEncoder(64, "\r\n".getBytes()).encodeToString(certificate.getPublicKey().getEncoded())
				+ "\r\n-----END " + type + "-----\r\n";
	}

	private static String formatDate(Date date) {
		return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(date);
	}
}
