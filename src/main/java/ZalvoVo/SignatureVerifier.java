package ZalvoVo;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Checks the PKCS#7 (SignedData) signature of a script with a certificate. A signed script ends
 * with a comment holding its detached signature, made e.g. with
 * <code>openssl smime -sign -binary -in script -signer cert.pem -inkey key.pem -outform PEM</code>:
 * <pre>
 * &lt;!--
 * -----BEGIN PKCS7-----
 * ...
 * -----END PKCS7-----
 * --&gt;</pre>
 * and what is signed is the text before the comment.
 */
public class SignatureVerifier
{
	private String data = "";
	private byte[] signature = null;
	private String hash = "";

	public SignatureVerifier(Object owner)
	{
	}

	/**
	 * Sets the script to check, its text (data); the signature is the one the script ends with.
	 * rsbVerifyScript gives no file, bytes, separate signature or charset.
	 */
	public void load(String file, byte[] value, String data, byte[] signature, String charset)
	{
		int begin = data.lastIndexOf("-----BEGIN PKCS7-----");
		int end = data.indexOf("-----END PKCS7-----", begin);
		if (begin >= 0 && end > begin)
		{
			this.signature = UnsafeUtil.decodeText(data.substring(begin + 21, end));
			int comment = data.lastIndexOf("<!--", begin);
			data = data.substring(0, comment >= 0 ? comment : begin);
		}
		this.data = data;
	}

	/**
	 * The hex digest of the script, computed by {@link #verify(String, byte[])}.
	 */
	public String getHash()
	{
		return hash;
	}

	/**
	 * Checks the signature with the certificate of the file (rsbVerifyScript gives no encoding);
	 * returns the signing time when the signature holds one. Throws an Asn1Exception when the check
	 * fails.
	 */
	public String verify(String certificateFile, byte[] certificate) throws Exception
	{
		if (signature == null)
		{
			throw new Asn1Exception(281, "The script is not signed.");
		}
		CertificateProvider store = new CertificateStore();
		store.load(8, UnsafeUtil.toBytes(certificateFile), "");
		PublicKey key = store.getPublicKey("*", null);

		// ContentInfo { signedData, [0] SignedData { version, digestAlgorithms, contentInfo,
		// [0] certificates, [1] crls, signerInfos } }
		DerReader r = new DerReader(signature);
		r.readStart();
		if (!oid(r.readBytes()).equals("1.2.840.113549.1.7.2"))
		{
			throw new Asn1Exception(222, "The signature is no PKCS#7 SignedData.");
		}
		r = new DerReader(r.readBytes());
		r.readStart();
		r.readBytes();
		r.readBytes();
		r.readBytes();
		byte[] signers = r.readBytes();
		while (r.readTag() != 0x31)
		{
			signers = r.readBytes();
		}
		// SignerInfo { version, issuerAndSerialNumber, digestAlgorithm, [0] authenticatedAttributes,
		// digestEncryptionAlgorithm, encryptedDigest }
		DerReader s = new DerReader(signers);
		s.readStart();
		s.readBytes();
		s.readBytes();
		String digest = digestName(oid(new DerReader(s.readBytes()).readBytes()));
		byte[] attributes = s.readBytes();
		boolean signedAttributes = s.readTag() == 0xA0;
		if (signedAttributes)
		{
			s.readBytes();
		}
		byte[] encryptedDigest = s.readBytes();

		byte[] content = UnsafeUtil.toBytes(data);
		byte[] digestValue = MessageDigest.getInstance(digest).digest(content);
		hash = HexFormat.of().formatHex(digestValue);
		String other = "";
		if (signedAttributes)
		{
			byte[] messageDigest = null;
			DerReader a = new DerReader(attributes);
			while (!a.isEnd())
			{
				DerReader attribute = new DerReader(a.readBytes());
				String type = oid(attribute.readBytes());
				byte[] value = new DerReader(attribute.readBytes()).readBytes();
				if (type.equals("1.2.840.113549.1.9.4"))
				{
					messageDigest = value;
				}
				else if (type.equals("1.2.840.113549.1.9.5"))
				{
					other = DateUtil.format(DateUtil.parse(UnsafeUtil.toText(value)), "dd-MMM-yyyy HH:mm:ss");
				}
			}
			if (!Arrays.equals(messageDigest, digestValue))
			{
				throw new Asn1Exception(281, "The hash of the script does not match its signature.");
			}
			DerBuffer signed = new DerBuffer();
			signed.writeField(attributes, 0x31);
			content = signed.toByteArray();
		}
		Signature verifier = Signature.getInstance(digest.replace("-", "") + "with" + key.getAlgorithm());
		verifier.initVerify(key);
		verifier.update(content);
		if (!verifier.verify(encryptedDigest))
		{
			throw new Asn1Exception(281, "The signature does not match the script and the certificate.");
		}
		return other;
	}

	private static String oid(byte[] value)
	{
		DerBuffer b = new DerBuffer();
		b.writeField(value, 6);
		ObjectId id = new ObjectId();
		id.decode(b.toByteArray());
		return id.id;
	}

	private static String digestName(String oid)
	{
		String[] names = { "1.3.14.3.2.26", "SHA-1", "2.16.840.1.101.3.4.2.1", "SHA-256", "2.16.840.1.101.3.4.2.2", "SHA-384",
			"2.16.840.1.101.3.4.2.3", "SHA-512", "1.2.840.113549.2.5", "MD5" };
		for (int i = 0; i < names.length; i += 2)
		{
			if (names[i].equals(oid)) return names[i + 1];
		}
		throw new Asn1Exception(222, "Unsupported digest algorithm " + oid + ".");
	}
}
