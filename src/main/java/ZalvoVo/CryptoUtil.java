package ZalvoVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decoding, decryption and certificate helpers of the certificate store.
 */
class CryptoUtil
{
	/**
	 * A PEM or RFC 4716 block. Groups: 3 the type (CERTIFICATE, RSA, DSA...; empty for SSH2 blocks and
	 * untyped keys), 5 the label before KEY, 7 PRIVATE, PUBLIC or ENCRYPTED PRIVATE, 8 the header
	 * lines, 9 the base64 text.
	 */
	static final PatternMatch PEM_PATTERN = new PatternMatch(
		"(-----|---- )BEGIN (SSH2 )?(?=((?:CERTIFICATE|(?!ENCRYPTED)[A-Z0-9]+(?= (?:PRIVATE|PUBLIC) KEY))?))"
		+ "(CERTIFICATE|(((?:(?!ENCRYPTED)[A-Z0-9]+ )?)((?:ENCRYPTED )?(?:PRIVATE|PUBLIC))) KEY)(?:-----| ----)\\r?\\n"
		+ "((?:[A-Za-z0-9-]+:[^\\r\\n]*(?:\\\\\\r?\\n[^\\r\\n]*)*\\r?\\n)*)\\s*"
		+ "([A-Za-z0-9+/=\\s]+?)\\s*(?:-----|---- )END [^\\r\\n]*");

	/** An OpenSSH public key line: group 1 the algorithm, 2 the base64 key. */
	static final PatternMatch SSH2_PUBLIC_PATTERN = new PatternMatch("(ssh-rsa|ssh-dss) +([A-Za-z0-9+/=]+)");

	/**
	 * A PuTTY key file: group 2 the algorithm, 3 the encryption, 4 the comment, 6 the public
	 * lines, 8 the private lines, 9 the MAC.
	 */
	static final PatternMatch PPK_PATTERN = new PatternMatch(
		"PuTTY-User-Key-File-(\\d+): *(\\S+)\\r?\\nEncryption: *(\\S+)\\r?\\nComment: *([^\\r\\n]*)\\r?\\n"
		+ "Public-Lines: *(\\d+)\\r?\\n([A-Za-z0-9+/=\\r\\n]+?)Private-Lines: *(\\d+)\\r?\\n"
		+ "([A-Za-z0-9+/=\\r\\n]+?)Private-MAC: *([0-9a-fA-F]+)");

	/** A header line of a PEM block: group 1 the name, 2 the value. */
	static final PatternMatch PEM_HEADER_PATTERN = new PatternMatch("([A-Za-z0-9-]+):[ \\t]*([^\\r\\n]*)");

	private static final Map<String, String> names = new HashMap<String, String>();
	static
	{
		String[] pairs = {
			"2.5.4.3", "CN", "2.5.4.4", "SN", "2.5.4.5", "SERIALNUMBER", "2.5.4.6", "C", "2.5.4.7", "L",
			"2.5.4.8", "S", "2.5.4.9", "STREET", "2.5.4.10", "O", "2.5.4.11", "OU", "2.5.4.12", "T",
			"2.5.4.42", "G", "1.2.840.113549.1.9.1", "E", "0.9.2342.19200300.100.1.25", "DC",
			"1.2.840.113549.1.1.4", "md5RSA", "1.2.840.113549.1.1.5", "sha1RSA",
			"1.2.840.113549.1.1.11", "sha256RSA", "1.2.840.113549.1.1.12", "sha384RSA",
			"1.2.840.113549.1.1.13", "sha512RSA", "1.2.840.10040.4.3", "sha1DSA",
			"2.16.840.1.101.3.4.3.2", "sha256DSA", "1.2.840.10045.4.1", "sha1ECDSA",
			"1.2.840.10045.4.3.2", "sha256ECDSA", "1.2.840.10045.4.3.3", "sha384ECDSA",
			"1.2.840.10045.4.3.4", "sha512ECDSA" };
		for (int i = 0; i < pairs.length; i += 2)
		{
			names.put(pairs[i], pairs[i + 1]);
		}
	}

	/**
	 * The contents of the file the text names.
	 */
	static byte[] decodeStoreText(String path)
	{
		try
		{
			return Files.readAllBytes(Paths.get(path.trim()));
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(ex, 271, "Cannot open certificate store: could not read file " + path + ".");
		}
	}

	/**
	 * The bytes of base64 text; bytes that are no base64 text (DER) are returned as they are.
	 */
	static byte[] decodeBase64(byte[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			int c = value[i];
			if (!(Character.isLetterOrDigit(c) || c == '+' || c == '/' || c == '=' || Character.isWhitespace(c)))
			{
				return value;
			}
		}
		return UnsafeUtil.decodeText(UnsafeUtil.toText(value));
	}

	/**
	 * The bytes inside a PEM block.
	 */
	static byte[] decodePem(byte[] pem)
	{
		PatternMatch m = PEM_PATTERN.match(UnsafeUtil.toText(pem));
		if (!m.find())
		{
			throw new Asn1Exception(271, "Invalid PEM data.");
		}
		return UnsafeUtil.decodeText(m.group(9));
	}

	/**
	 * The digest (MD5 or SHA1) of the bytes as upper-case hex.
	 */
	static String hash(String algorithm, byte[] value)
	{
		try
		{
			return HexFormat.of().withUpperCase().formatHex(DigestBase.create(algorithm).digest(value));
		}
		catch (CryptoException ex)
		{
			throw new Asn1Exception(ex);
		}
	}

	/**
	 * The short name of a name attribute or algorithm OID, or null.
	 */
	static String oidName(String oid)
	{
		return names.get(oid);
	}

	static String algorithmName(String oid)
	{
		return names.containsKey(oid) ? names.get(oid) : oid;
	}

	private static String nameOid(String name)
	{
		for (Map.Entry<String, String> e : names.entrySet())
		{
			if (e.getValue().equalsIgnoreCase(name)) return e.getKey();
		}
		throw new Asn1Exception(271, "Unknown name: " + name);
	}

	/**
	 * The certificate of a PEM or DER encoding, read by the JDK.
	 */
	static X509Certificate toX509(byte[] encoded)
	{
		try
		{
			return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
		}
		catch (Exception ex)
		{
			throw new Asn1Exception(ex, 271, "Invalid certificate.");
		}
	}

	/**
	 * Whether the issuer's key verifies the certificate's signature.
	 */
	static boolean isSignedBy(Certificate c, EncodedCertificate issuer) throws CryptoException
	{
		X509Certificate x = toX509(c.encode());
		try
		{
			x.verify(toX509(issuer.getEncoded()).getPublicKey());
			return true;
		}
		catch (java.security.SignatureException | java.security.InvalidKeyException ex)
		{
			return false;
		}
		catch (GeneralSecurityException ex)
		{
			throw new CryptoException(Asn1Exception.getErrorMessage(ex));
		}
	}

	static KeyPair rsaKeyPair(RSAPrivateKey privateKey, RSAPublicKey publicKey)
	{
		return new KeyPair(publicKey, privateKey);
	}

	static KeyPair dsaKeyPair(DSAPrivateKey privateKey, DSAPublicKey publicKey)
	{
		return new KeyPair(publicKey, privateKey);
	}

	/**
	 * Builds a version 1 certificate for the key pair's public key, valid from now for the days,
	 * signed with the issuer's key (null: the pair's own, for a self-signed one) and the hash
	 * (SHA1, SHA256...).
	 */
	static Certificate createCertificate(Object keyPair, String subject, int serialNumber, int days,
		String issuer, PrivateKey issuerKey, String hash) throws CryptoException
	{
		KeyPair kp = (KeyPair)keyPair;
		PrivateKey signer = issuerKey != null ? issuerKey : kp.getPrivate();
		String keyAlgorithm = signer.getAlgorithm();
		DerBuffer algorithm = new DerBuffer();
		algorithm.writeField(encodeOid(nameOid(hash.toLowerCase() + keyAlgorithm)), 6);
		if (keyAlgorithm.equals("RSA"))
		{
			algorithm.writeField(null, 5);
		}
		algorithm.wrap(48);
		long now = System.currentTimeMillis();
		DerBuffer validity = new DerBuffer();
		writeTime(validity, new Date(now));
		writeTime(validity, new Date(now + days * 86400000L));
		validity.wrap(48);

		DerBuffer tbs = new DerBuffer();
		tbs.writeField(BigInteger.valueOf(serialNumber).toByteArray(), 2);
		tbs.write(algorithm.toByteArray());
		tbs.write(encodeName(issuer != null ? issuer : subject));
		tbs.write(validity.toByteArray());
		tbs.write(encodeName(subject));
		tbs.write(kp.getPublic().getEncoded());
		tbs.wrap(48);
		byte[] signature;
		try
		{
			Signature s = Signature.getInstance(hash + "with" + keyAlgorithm);
			s.initSign(signer);
			s.update(tbs.toByteArray());
			signature = s.sign();
		}
		catch (GeneralSecurityException ex)
		{
			throw new CryptoException(Asn1Exception.getErrorMessage(ex));
		}
		DerBuffer cert = new DerBuffer();
		cert.write(tbs.toByteArray());
		cert.write(algorithm.toByteArray());
		byte[] bits = new byte[signature.length + 1];
		System.arraycopy(signature, 0, bits, 1, signature.length);
		cert.writeField(bits, 3);
		cert.wrap(48);
		Certificate c = new Certificate();
		c.decode(cert.toByteArray());
		return c;
	}

	private static void writeTime(DerBuffer output, Date date)
	{
		String text = DateUtil.format(date, "yyyyMMddHHmmss'Z'");
		if (text.compareTo("2050") < 0)
		{
			output.writeField(UnsafeUtil.toBytes(text.substring(2)), 23);
		}
		else
		{
			output.writeField(UnsafeUtil.toBytes(text), 24);
		}
	}

	/**
	 * The DER name of "CN=a, O=b" text, its attributes in the order written.
	 */
	private static byte[] encodeName(String dn)
	{
		DerBuffer name = new DerBuffer();
		String[] parts = UnsafeUtil.split(dn, ",", true);
		for (int i = 0; i < parts.length; i++)
		{
			int eq = parts[i].indexOf('=');
			DerBuffer atv = new DerBuffer();
			atv.writeField(encodeOid(nameOid(parts[i].substring(0, eq).trim())), 6);
			atv.writeField(UnsafeUtil.toBytes(parts[i].substring(eq + 1).trim()), 12);
			atv.wrap(48);
			atv.wrap(49);
			name.write(atv.toByteArray());
		}
		name.wrap(48);
		return name.toByteArray();
	}

	private static byte[] encodeOid(String oid)
	{
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 1; i < parts.length; i++)
		{
			long v = Long.parseLong(parts[i]) + (i == 1 ? 40 * Long.parseLong(parts[0]) : 0);
			int shift = 63 - Long.numberOfLeadingZeros(v | 1);
			for (int s = shift / 7 * 7; s > 0; s -= 7)
			{
				out.write(0x80 | (int)(v >>> s) & 0x7F);
			}
			out.write((int)v & 0x7F);
		}
		return out.toByteArray();
	}

	/**
	 * The PKCS#1 (RSA) or OpenSSL (DSA: version, p, q, g, y, x) encoding of a private key.
	 */
	static byte[] encodePrivateKey(PrivateKey key)
	{
		if (key instanceof DSAPrivateKey)
		{
			DSAParams ps = ((DSAPrivateKey)key).getParams();
			BigInteger x = ((DSAPrivateKey)key).getX();
			BigInteger[] values = { BigInteger.ZERO, ps.getP(), ps.getQ(), ps.getG(), ps.getG().modPow(x, ps.getP()), x };
			DerBuffer b = new DerBuffer();
			for (int i = 0; i < values.length; i++)
			{
				b.writeField(values[i].toByteArray(), 2);
			}
			b.wrap(48);
			return b.toByteArray();
		}
		// PKCS#8: SEQUENCE { version, algorithm, OCTET STRING { the PKCS#1 key } }
		DerReader r = new DerReader(key.getEncoded());
		r.readStart();
		r.readBytes();
		r.readBytes();
		return r.readBytes();
	}

	/**
	 * Decrypts a private key: OpenSSL PEM encryption (the DEK-Info cipher, the key derived with MD5
	 * from the password and the first 8 bytes of the IV), or for an ssh.com key (ssh2) 3des-cbc
	 * with the key MD5(password) || MD5(password || MD5(password)) and a zero IV. A null or "none"
	 * cipher leaves the data as it is.
	 */
	static byte[] decryptKey(byte[] data, String password, String cipher, byte[] iv, boolean ssh2)
	{
		if (cipher == null || cipher.equalsIgnoreCase("none")) return data;
		String c = cipher.toUpperCase();
		String algorithm = c.startsWith("AES") ? "AES" : c.startsWith("DES-EDE3") || c.equals("3DES-CBC") ? "DESede" : "DES";
		int keySize = c.startsWith("AES-") ? UnsafeUtil.toInt(c.substring(4, 7)) / 8 : algorithm.equals("DESede") ? 24 : 8;
		if (!c.endsWith("-CBC") || (ssh2 && !algorithm.equals("DESede")))
		{
			throw new Asn1Exception(271, "Cannot open certificate store: unsupported cipher " + cipher + ".");
		}
		if (ssh2)
		{
			iv = new byte[8];
		}
		byte[] salt = ssh2 ? ByteConstants.EMPTY : Bytes.copyRange(iv, 0, 8);
		byte[] pw = UnsafeUtil.toBytes(password);
		try
		{
			ByteArrayOutputStream key = new ByteArrayOutputStream();
			byte[] d = ByteConstants.EMPTY;
			while (key.size() < keySize)
			{
				d = new Md5Hash().digest(ssh2 ? concat(pw, d) : concat(concat(d, pw), salt));
				key.write(d, 0, d.length);
			}
			Cipher cp = Cipher.getInstance(algorithm + "/CBC/" + (ssh2 ? "NoPadding" : "PKCS5Padding"));
			cp.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Bytes.copyRange(key.toByteArray(), 0, keySize), algorithm),
				new IvParameterSpec(iv));
			return cp.doFinal(data);
		}
		catch (Exception ex)
		{
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}
	}

	/**
	 * Decrypts the private blob of a PuTTY key: aes256-cbc with the key
	 * SHA1(0,0,0,0 || password) || SHA1(0,0,0,1 || password) and a zero IV.
	 */
	static byte[] decryptPpk(byte[] data, String password, String encryption)
	{
		if (encryption.equalsIgnoreCase("none")) return data;
		if (!encryption.equalsIgnoreCase("aes256-cbc"))
		{
			throw new Asn1Exception(271, "Cannot open certificate store: unsupported PPK encryption " + encryption + ".");
		}
		try
		{
			byte[] pw = UnsafeUtil.toBytes(password);
			byte[] key = concat(DigestBase.create("SHA1").digest(concat(new byte[] { 0, 0, 0, 0 }, pw)),
				DigestBase.create("SHA1").digest(concat(new byte[] { 0, 0, 0, 1 }, pw)));
			Cipher cp = Cipher.getInstance("AES/CBC/NoPadding");
			cp.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 32, "AES"), new IvParameterSpec(new byte[16]));
			return cp.doFinal(data);
		}
		catch (Exception ex)
		{
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
