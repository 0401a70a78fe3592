/*
 * Loads a certificate store from PEM text, bare base64 certificates, SSH2 or PPK key text, or XML
 * key values, and answers lookups over what it read. load records the password and format, then
 * parse adds decoded certificates to the shared entries list and sets the single key field from
 * any key block. When a private key arrives without a certificate, parse also generates a
 * self-signed certificate for it. The lookup methods search entries by subject, by issuer and
 * serial, or by full encoding, and fall back to key when no certificate matches. getCertificate
 * returns null until buildStoreEntry has filled certificateData. The save and set methods throw.
 */
package ZalvoVo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Vector;

/**
* Represents a certificate in a container that includes a public key
* and an associated private key, if available.
*/
public class CertificateStore extends StoreBase implements CertificateProvider
{
	/**
	 * The one key read from the store. Each key block that parse meets replaces it, so after a
	 * multi-block PEM text it holds the last key.
	 */
	protected StoreKey key = null;
	/**
	 * Passed unchanged to every key constructor and key reader as the key's alias.
	 */
	protected String alias = "";
	protected String password = "";
	/**
	 * StoreEntry objects in load order. load never clears this list, so repeated loads add to it.
	 */
	protected Vector entries = new Vector();

	/**
	 * Written by buildStoreEntry when it builds settings from a certificate.
	 */
	protected String subject = "";
	protected int format = 0;

	/**
	 * Filled only by buildStoreEntry, from RequestSettings.getData(), and later read back by
	 * getCertificate.
	 */
	protected byte[] certificateData = EMPTY_BYTES;
	protected byte[] keyData = EMPTY_BYTES;
	/**
	 * Holds either a whole PEM public-key block or an SSH2 key body. When non-empty,
	 * buildStoreEntry describes the key instead of a certificate.
	 */
	protected byte[] publicKeyData = EMPTY_BYTES;
	/**
	 * Keeps the undecoded input for the text formats (6, 8, 13, 14, 16). reset clears it.
	 */
	protected String pemText = null;

	protected CertificateStore()
	{
		super(new Object());
	}

	/**
	 * Sets password and format before parsing, because parse reads the password field to tell
	 * private from public blocks that have no type label.
	 */
	public void load(int format, byte[] value, String password)
	{
		this.password = password;
		this.format = format;
		parse(format, value);
	}

	public void reset()
	{
		this.pemText = null;
	}

	/**
	 * Dispatches on the input. PEM blocks are tried first, whatever the format. If none is found,
	 * it falls back by format number to a bare base64 certificate, an SSH2 public key, a PPK key,
	 * or XML, and throws for any other format. It returns quietly on empty text, so an empty input
	 * adds nothing and leaves key unchanged.
	 */
	private void parse(int format, byte[] value)
	{
		String text = UnsafeUtil.toText(value);
		// These formats arrive wrapped, so the input text is kept in pemText and unwrapped first.
		// The remaining steps then see the unwrapped text.
		if (format == 6 || format == 8 || format == 13 || format == 14 || format == 16)
		{
			pemText = text;
			value = CryptoUtil.decodeStoreText(text);
			text = UnsafeUtil.toText(value);
		}
		if (UnsafeUtil.isEmpty(text)) return;

		// Records the entry count before parsing, so the self-signed step below can tell whether
		// this call added any certificate.
		int pc = entries.size();
		PatternMatch cr = CryptoUtil.PEM_PATTERN.match(text);

		if (cr.find())
		{
			String type;
			String block;
			String header;
			String kind;
			String headers;
			String body;
			do
			{
				block = cr.group(0);
				type = cr.group(3);
				header = cr.group(5);
				kind = cr.group(7);
				headers = cr.group(8);
				body = cr.group(9);

				// A block without a type label is a key. Formats 6 through 9 cannot interpret one
				// and throw. Formats 10 and 13 build an "SSH2 <kind>" header from the matched kind
				// before kind is replaced. For example, kind "PUBLIC" gives header "SSH2 PUBLIC".
				if (type == null || type.length() == 0)
				{
					switch (format)
					{
						case 6:
						case 7:
						case 8:
						case 9:
							throw new Asn1Exception(271,"Cannot open certificate store: public key encoding method is unknown.");
						case 10:
						case 13:
						{
							header = "SSH2 " + kind;
							break;
						}
						default:
							break;
					}
					// The type is inferred from the password. With a non-empty password the block
					// is read as PRIVATE, and with none as PUBLIC. readKey later decrypts only
					// PRIVATE blocks.
					if (password != null && password.length() > 0)
					{
						kind = "PRIVATE";
					}
					else
					{
						kind = "PUBLIC";
					}
				}

				// CERTIFICATE blocks become entries named by their subject. Any other block is a
				// key and overwrites key.
				if (type != null && type.equalsIgnoreCase("CERTIFICATE"))
				{
					StoreEntry c = new StoreEntry();
					c.certificate = parseCertificate(CryptoUtil.decodeBase64(UnsafeUtil.toBytes(body)));
					c.name = getSubject(c.certificate);
					entries.add(c);
				}
				else
				{
					if (UnsafeUtil.equalsIgnoreCase(kind, "PUBLIC"))
					{
						// Keeps the whole PEM block, header lines included. buildStoreEntry later
						// decodes it with decodePem for the thumbprints.
						publicKeyData = UnsafeUtil.toBytes(block);
					}
					key = readKeyText(body, password, headers, kind, header, alias);
				}
			}
			while (cr.next());
		}
		else if (format == 8 || format == 9)
		{
			// certificate data
			try
			{
				// Bare base64 with no PEM armour. A decode failure is rethrown under code 271 with
				// the original as cause.
				StoreEntry c = new StoreEntry();
				c.certificate = parseCertificate(CryptoUtil.decodeBase64(value));
				c.name = getSubject(c.certificate);
				entries.add(c);
			}
			catch (Asn1Exception ex)
			{
				throw new Asn1Exception(ex, 271, "Invalid certificate.");
			}
		}
		else if (format == 13 || format == 10)
		{
			// SSH2 public key
			PatternMatch cr2 = CryptoUtil.SSH2_PUBLIC_PATTERN.match(text);
			// If the text matches the SSH2 public-key pattern, only group 2 (the key body) is
			// kept. Otherwise the whole input is used as the base64 body.
			if (cr2.find())
			{
				value = UnsafeUtil.toBytes(cr2.group(2));
			}
			publicKeyData = value;
			key = readKey(value, "", "", "PUBLIC", "SSH2 PUBLIC", alias);
		}
		else if (format == 14 || format == 15)
		{
			// PPK private key
			PatternMatch cr2 = CryptoUtil.PPK_PATTERN.match(text);
			if (!cr2.find())
			{
				throw new Asn1Exception(271,"Cannot open certificate store: PPK encoding method is unknown.");
			}
			key = readSshKey(cr2, password, alias);
		}
		else if (format == 16 || format == 17)
		{
			// XML key values
			if (!text.contains("DSAKeyValue") &&
				!text.contains("RSAKeyValue") &&
				!text.contains("X509Data"))
			{
				throw new Asn1Exception(271,"Cannot open certificate store: XML encoding method is unknown.");
			}
			XmlDocument xml = new XmlDocument(null, new Object());
			xml.setStrict(true);
			xml.parse(text);
			Vector keys = new Vector();
			collectKeyValues(xml.root, alias, entries, keys);
			// Throws only when the tree held neither a certificate nor a key. When both were
			// found, both are kept.
			if (entries.size() <= 0 && keys.size() <= 0)
			{
				throw new Asn1Exception(271,"Cannot open certificate store: XML encoding method is unknown.");
			}
			if (keys.size() > 0)
			{
				// Only the first key found is used, even when the XML holds several.
				key = (StoreKey)keys.get(0);
			}
		}
		else
		{
			throw new Asn1Exception(271,"Cannot open certificate store: could not read store data.");
		}
		// a key without a certificate gets a generated self-signed one
		if (entries.size() == pc && key != null && key.getPrivateKey() != null)
		{
			StoreEntry c = new StoreEntry();
			c.certificate = createSelfSigned(key);
			byte[] encoded = getEncoded(c.certificate);
			UnsafeUtil.clear(encoded);
			c.name = getSubject(c.certificate);
			// Marks the entry so buildStoreEntry can report that the certificate was generated and
			// not read.
			c.generated = true;
			entries.add(c);
		}
	}

	/**
	 * Type 2 builds a DSA key pair and any other type builds an RSA pair, so the key's private and
	 * public halves must be of the matching interfaces or the casts fail. The subject CN gets a
	 * fresh id per call, so two generated certificates never share a subject string.
	 */
	private static ExtendedCertificateOrCertificate createSelfSigned(StoreKey k)
	{
		ExtendedCertificateOrCertificate cert = new ExtendedCertificateOrCertificate();
		Object ko = null;
		if (k.getKeyType() == 2)
		{
			ko = CryptoUtil.dsaKeyPair((DSAPrivateKey)k.getPrivateKey(), (DSAPublicKey)k.getPublicKey());
		}
		else
		{
			ko = CryptoUtil.rsaKeyPair((RSAPrivateKey)k.getPrivateKey(), (RSAPublicKey)k.getPublicKey());
		}
		try
		{
			cert.certificate = CryptoUtil.createCertificate(ko, "CN=pem_key_"+UnsafeUtil.newId(), 1, 365, null, null, "SHA1");
		}
		catch (CryptoException ex)
		{
			// Wraps the CryptoException so callers see only Asn1Exception.
			throw new Asn1Exception(ex);
		}
		return cert;
	}

	private static ExtendedCertificateOrCertificate parseCertificate(byte[] value)
	{
		ExtendedCertificateOrCertificate cert = new ExtendedCertificateOrCertificate();
		cert.decode(value);
		return cert;
	}

	/**
	 * Walks the XML tree depth-first. It only descends into nodes that are not X509Data,
	 * RSAKeyValue or DSAKeyValue, so a key or certificate nested inside one of those is not
	 * visited. Each key gets the second argument as its constructor string. Child elements with
	 * other names are ignored, so a missing field simply stays unset.
	 */
	private static void collectKeyValues(XmlNode n, String password, Vector certs, Vector keys)
	{
		if (n == null) return;
		if (n.hasName("X509Data"))
		{
			XmlNode certNode = n.getChild("X509Certificate");
			if (certNode != null)
			{
				StoreEntry cert = new StoreEntry();
				cert.certificate = parseCertificate(UnsafeUtil.decodeText(certNode.getText()));
				cert.name = getSubject(cert.certificate);
				certs.add(cert);
			}
		}
		else if (n.hasName("RSAKeyValue"))
		{
			RsaKeyParameters rsa = new RsaKeyParameters();
			for (int i = 0; i < n.getChildCount(); i++)
			{
				XmlNode f = n.getChildAt(i);
				if (f.hasName("Modulus"))
				{
					rsa.modulus = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("Exponent"))
				{
					rsa.exponent = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("D"))
				{
					rsa.privateExponent = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("P"))
				{
					rsa.p = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("Q"))
				{
					rsa.q = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("InverseQ"))
				{
					rsa.inverseQ = UnsafeUtil.decodeText(f.getText());
				}
			}
			keys.add(new XmlRsaKey(rsa, password));
		}
		else if (n.hasName("DSAKeyValue"))
		{
			DsaKeyParameters dsa = new DsaKeyParameters();
			for (int i = 0; i < n.getChildCount(); i++)
			{
				XmlNode f = n.getChildAt(i);
				if (f.hasName("P"))
				{
					dsa.p = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("Q"))
				{
					dsa.q = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("G"))
				{
					dsa.g = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("Y"))
				{
					dsa.y = UnsafeUtil.decodeText(f.getText());
				}
				else if (f.hasName("X"))
				{
					dsa.x = UnsafeUtil.decodeText(f.getText());
				}
			}
			keys.add(new XmlDsaKey(dsa, password));
		}
		else
		{
			for (int i = 0; i < n.getChildCount(); i++)
			{
				collectKeyValues(n.getChildAt(i), password, certs, keys);
			}
		}
	}

	/**
	 * Reads a PPK match. Group 8 holds the private body, which is decrypted using the encryption
	 * name from group 3 and the password. Group 6 holds the public lines. The first SSH string of
	 * the public part picks the key class: "ssh-rsa" gives RSA and "ssh-dss" gives DSA, compared
	 * without regard to case. Any other value throws.
	 */
	private static StoreKey readSshKey(PatternMatch cr,
		String password,
		String alias)
	{
		String encryption = cr.group(3);
		String publicLines = cr.group(6);
		String data = cr.group(8);

		SshReader privateKey =
			new SshReader(CryptoUtil.decryptPpk(
				CryptoUtil.decodeBase64(UnsafeUtil.toBytes(data)),
				password,
				encryption));

		SshReader publicKey =
			new SshReader(CryptoUtil.decodeBase64(
				UnsafeUtil.toBytes(publicLines)));
		String pk;
		try
		{
			pk = publicKey.readString();
		}
		catch (Asn1Exception ex)
		{
			// Rethrown with a hint, because a failed readString usually means the base64 in the
			// public lines is broken.
			throw new Asn1Exception(ex, 271,"Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded.");
		}
		if (pk.equalsIgnoreCase("ssh-rsa"))
		{
			return new PpkRsaKey(publicKey, privateKey, alias);
		}
		if (pk.equalsIgnoreCase("ssh-dss"))
		{
			return new PpkDsaKey(publicKey, privateKey, alias);
		}
		throw new Asn1Exception(271,"Cannot open certificate store: unrecognized SSH public key algorithm.");
	}

	private static StoreKey readKeyText(
		String key,
		String password,
		String headers,
		String type,
		String header,
		String alias)
	{
		byte[] data = UnsafeUtil.toBytes(key);
		return readKey(data, password, headers, type, header, alias);
	}

	/**
	 * Reads any DEK-Info header, then base64-decodes data and builds the key class chosen by
	 * header. The SSH2 headers are checked before the encrypted flag, so SSH2 blocks never take
	 * the PEM decryption path. If no branch builds a key, it throws, which also covers a PRIVATE
	 * block with an unknown header.
	 */
	private static StoreKey readKey(
		byte[] data,
		String password,
		String headers,
		String type,
		String header,
		String alias)
	{
		byte[] totalEncodedData = data;
		boolean encrypted = false;
		String cipher = null;
		byte[] iv = null;

		// A PRIVATE type only marks the data for decryption. The key class still depends on
		// header.
		if (type != null && type.equalsIgnoreCase("PRIVATE"))
		{
			encrypted = true;
		}

		StoreKey k = null;
		if (headers != null && headers.length() > 0)
		{
			PatternMatch cr = CryptoUtil.PEM_HEADER_PATTERN.match(headers);
			if (cr.find())
			{
				String name;
				String value;
				do
				{
					name = cr.group(1);
					value = cr.group(2);
					if (value != null && value.length() > 0)
					{
						value = value.trim();
						// DEK-Info is "cipher,hex IV". For example, a value ending ",0011…EEFF"
						// with 32 hex digits gives a 16-byte IV. A value with no comma fails at
						// values[1].
						if (name.equalsIgnoreCase("DEK-Info"))
						{
							String[] values = UnsafeUtil.split(value, ",", true);
							cipher = values[0];
							iv = UnsafeUtil.parseHex(values[1].length() / 2, UnsafeUtil.toBytes(values[1]));
						}
					}
				}
				while (cr.next());
			}
		}

		byte[] decodedKey = CryptoUtil.decodeBase64(totalEncodedData);

		if (header.equalsIgnoreCase("SSH2 ENCRYPTED PRIVATE"))
		{
			SshReader sr = new SshReader(decodedKey);
			// magic number of an SSH2 encrypted private key
			if (sr.readInt() != 0x3F6FF9EB)
			{
				String msg = "Cannot open certificate store: invalid header in \"" + header + "\" data.";
				throw new Asn1Exception(271, msg);
			}
			// The word after the magic number is read and discarded to reach the type and cipher
			// strings.
			sr.readInt();
			String signType = sr.readString();
			String cipherName = sr.readString();

			byte[] encData = sr.readBytes();
			// SSH2 keys carry their own cipher name and no IV, so null is passed.
			encData = CryptoUtil.decryptKey(encData, password, cipherName, null, true);
			signType = signType.toLowerCase();
			// The sign type is compared in lower case, so any casing of the RSA or DSA prefix is
			// accepted. Other types leave k null and end in the format error.
			if (signType.startsWith("if-modn{sign{rsa"))
			{
				k = new RsaPrivateKey(encData, alias);
			}
			else if (signType.startsWith("dl-modp{sign{dsa"))
			{
				k = new Ssh2DsaPrivateKey(encData, alias);
			}
		}
		else if (header.equalsIgnoreCase("SSH2 PUBLIC"))
		{
			SshReader sr = new SshReader(decodedKey);
			String keyType;
			try
			{
				keyType = sr.readString();
			}
			catch (Asn1Exception ex)
			{
				throw new Asn1Exception(ex, 271,"Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded.");
			}
			if (keyType.equalsIgnoreCase("ssh-rsa"))
			{
				k = new SshRsaPublicKey(sr, alias);
			}
			else if (keyType.equalsIgnoreCase("ssh-dss"))
			{
				k = new SshDsaPublicKey(sr, alias);
			}
			else
			{
				throw new Asn1Exception(271,"Cannot open certificate store: unrecognized SSH public key algorithm.");
			}
		}
		else if (encrypted)
		{
			// Uses the cipher and IV from DEK-Info, both still null when the block had no such
			// header.
			decodedKey = CryptoUtil.decryptKey(decodedKey, password, cipher, iv, false);
			if (header.equalsIgnoreCase("RSA PRIVATE"))
			{
				k = new PemRsaPrivateKey(decodedKey, alias);
			}
			else if (header.equalsIgnoreCase("DSA PRIVATE"))
			{
				k = new PemDsaPrivateKey(decodedKey, alias);
			}
		}
		else
		{
			if (header.equalsIgnoreCase("RSA PUBLIC"))
			{
				k = new RsaPublicKeyParser(decodedKey, alias);
			}
			else if (header.equalsIgnoreCase("DSA PUBLIC"))
			{
				k = new DsaKeyParser(decodedKey, alias);
			}
		}
		if (k == null)
		{
			throw new Asn1Exception(271,"Cannot open certificate store: the private key format is unknown.");
		}
		return k;
	}

	/**
	 * Looks up by common name only, because empty issuer and serial make buildStoreEntry take the
	 * name-matching branch.
	 */
	public RequestSettings getStoreEntry(String cn, byte[] serialNumber)
	{
		return buildStoreEntry("", "", cn, serialNumber);
	}

	/**
	 * Picks an entry, then fills RequestSettings. With issuer and serial given, the last entry
	 * with an equal issuer and a case-insensitively equal serial wins. Otherwise "*" or an exact
	 * case-insensitive subject stops at once, the first substring match is kept, and an entry
	 * whose full encoding equals serialData overrides these. A loaded public key takes precedence
	 * over any matched certificate. The result is also stored in certificateData.
	 */
	protected RequestSettings buildStoreEntry(String issuer, String serial, String cn, byte[] serialData)
	{
		StoreEntry e = null;
		for (int i = 0; i < entries.size(); i++)
		{
			StoreEntry c = (StoreEntry)(entries.get(i));
			if (issuer.length() > 0 && serial.length() > 0)
			{
				String entryIssuer = getIssuer(c.certificate);
				String entrySerial = getSerialNumber(c.certificate);
				if (entryIssuer.equals(issuer))
				{
					if (entrySerial.toUpperCase().equals(serial.toUpperCase()))
					{
						e = c;
					}
				}
			}
			else
			{
				String subject = getSubject(c.certificate);
				if (cn.equals("*"))
				{
					e = c;
					// Breaks before the encoding comparison below, so with "*" the first entry is
					// returned whatever serialData holds.
					break;
				}
				else if (UnsafeUtil.equalsIgnoreCase(subject, cn))
				{
					e = c;
					break;
				}
				else if (e == null && subject.toLowerCase().indexOf(cn.toLowerCase()) > -1)
				{
					e = c;
				}
				byte[] p = getEncoded(c.certificate);
				if (UnsafeUtil.bytesEqual(serialData, p))
				{
					e = c;
				}
			}
		}
		RequestSettings ws = new RequestSettings();
		byte[] publicKey = publicKeyData;

		if (publicKey != null && publicKey.length > 0)
		{
			ws.setEncoded(publicKey);
			if (key.getKeyType() == 1)
			{
				ws.setKeyAlgorithm("RSA");
			}
			else if (key.getKeyType() == 2)
			{
				ws.setKeyAlgorithm("DSA");
			}
			byte[] encodedKey = EMPTY_BYTES;

			// publicKeyData may be a PEM block (from parse's PEM loop) or a bare base64 body
			// (SSH2). The thumbprints are taken over the decoded bytes in both cases.
			PatternMatch cr = CryptoUtil.PEM_PATTERN.match(
				UnsafeUtil.asString(publicKeyData));
			if (!cr.find())
			{
				encodedKey = CryptoUtil.decodeBase64(publicKeyData);
			}
			else
			{
				encodedKey = CryptoUtil.decodePem(publicKeyData);
			}
			ws.setMd5Thumbprint(CryptoUtil.hash("MD5", encodedKey));
			ws.setSha1Thumbprint(CryptoUtil.hash("SHA1", encodedKey));
			if (key != null)
			{
				ws.setKeyInfo(key.getKeyInfo());
			}
		}
		else if (e != null)
		{
			// Sets the subject field as well as the settings.
			subject = getSubject(e.certificate);
			publicKey = getEncoded(e.certificate);
			ws.setEncoded(publicKey);
			ws.setNotBefore(getNotBefore(e.certificate));
			ws.setNotAfter(getNotAfter(e.certificate));
			ws.setExtensions(getExtensions(e.certificate));
			ws.setIssuer(getIssuer(e.certificate));
			ws.setName(e.name);
			ws.setKeyAlgorithm(getKeyAlgorithm(e.certificate));
			ws.setKeySize(getKeySize(e.certificate));
			ws.setSerialNumber(getSerialNumber(e.certificate));
			ws.setSignatureAlgorithm(getSignatureAlgorithm(e.certificate));
			ws.setSubject(subject);
			// Here the thumbprints cover the whole certificate encoding, not just its key.
			ws.setMd5Thumbprint(CryptoUtil.hash("MD5", publicKey));
			ws.setSha1Thumbprint(CryptoUtil.hash("SHA1", publicKey));
			ws.setVersion(getVersion(e.certificate));
			ws.setDetails(e.details);
			ws.setGenerated(e.generated);
		}
		else if (key == null)
		{
			throw new Asn1Exception(272,"Cannot find specified certificate.");
		}
		certificateData = ws.getData();
		return ws;
	}

	public void saveStore(String password)
	{
		throw new Asn1Exception(702,"Not implemented.");
	}

	protected byte[] getEncoded(ExtendedCertificateOrCertificate c)
	{
		// Returns a copy, so callers that clear or change the array leave the certificate encoding
		// untouched.
		return UnsafeUtil.copyBytes(c.encode());
	}

	protected String getNotBefore(ExtendedCertificateOrCertificate c)
	{
		return DateUtil.format(
			DateUtil.parse(
				c.certificate.tbsCertificate.validity.notBefore.text),
				"dd-MMM-yyyy HH:mm:ss");
	}

	protected String getNotAfter(ExtendedCertificateOrCertificate c)
	{
		String value = c.certificate.tbsCertificate.validity.notAfter.text;
		// two-digit years below 50 belong to the 21st century
		if (value.length() == 13 && UnsafeUtil.toInt(value.substring(0, 2)) < 50)
		{
			value = "20" + value;
		}
		return DateUtil.format(
			DateUtil.parse(value),
				"dd-MMM-yyyy HH:mm:ss");
	}

	protected Vector getExtensions(ExtendedCertificateOrCertificate c)
	{
		Vector v = new Vector();
		// Each extension's critical flag is true only when the flag is present and its first
		// content byte is non-zero.
		if (c.certificate.tbsCertificate.extensions.present)
		{
			ExtensionList exts = new ExtensionList();
			exts.decode(c.certificate.tbsCertificate.extensions.contents);
			for (int i = 0; i < exts.size(); i++)
			{
				CertExtension ext = (CertExtension)exts.get(i);
				ExtensionInfo e = new ExtensionInfo(
					ext.extnId.id,
					ext.extnValue.encode(),
					ext.critical.isSet() && ext.critical.contents[0] != 0);
				v.add(e);
			}
		}
		return v;
	}

	/**
	 * Renders the issuer as "name=value" pairs joined by ", ", in encoded order. Known OIDs get
	 * their short name from CryptoUtil.oidName, and others appear as the dotted OID. A value
	 * containing a comma is quoted, so "Sales, East" renders as O="Sales, East". buildStoreEntry
	 * and addIssuerChain compare these strings with getSubject output, so the two methods must
	 * format identically.
	 */
	protected String getIssuer(ExtendedCertificateOrCertificate c)
	{
		Vector vRDNs = c.certificate.tbsCertificate.issuer.rdnSequence.elements;
		String s = "";
		for (int i = 0; i < vRDNs.size(); i++)
		{
			RelativeName rdn = (RelativeName)(vRDNs.get(i));
			Vector vATV = rdn.attributes;
			for (int j = 0; j < vATV.size(); j++)
			{
				NameAttribute atv = (NameAttribute)(vATV.get(j));
				String oid = atv.type.id;
				String name = "";
				String value;
				// tag 30 is a BMPString
				if (atv.value.tag == 30)
				{
					value = UnsafeUtil.decode(atv.value.contents, "UTF-16BE");
				}
				else
				{
					value = UnsafeUtil.toText(atv.value.contents);
				}
				if (value.indexOf(",") >= 0)
				{
					value = "\"" + value + "\"";
				}
				if (CryptoUtil.oidName(oid) != null)
				{
					name = CryptoUtil.oidName(oid);
				}
				else
				{
					name = oid;
				}
				s += ((s.length() > 0) ? ", " : "") + name + "=" + value;
			}
		}
		return s;
	}

	/**
	 * Wraps the whole SubjectPublicKeyInfo encoding in an RSA or DSA PEM label. For any other
	 * algorithm the bare DER bytes are turned into text.
	 */
	protected static String getPublicKeyText(ExtendedCertificateOrCertificate c)
	{
		byte[] v = c.certificate.tbsCertificate.subjectPublicKeyInfo.encode();
		String oid = c.certificate.tbsCertificate.subjectPublicKeyInfo.algorithm.algorithm.id;
		if (oid.equals("1.2.840.113549.1.1.1"))
		{
			v = UnsafeUtil.toPem(v, "RSA PUBLIC KEY");
		}
		else if (oid.equals("1.2.840.10040.4.1"))
		{
			v = UnsafeUtil.toPem(v, "DSA PUBLIC KEY");
		}
		return UnsafeUtil.toText(v);
	}

	protected String getKeyAlgorithm(ExtendedCertificateOrCertificate c)
	{
		String oid = c.certificate.tbsCertificate.subjectPublicKeyInfo.algorithm.algorithm.id;
		if (oid.equals("1.2.840.113549.1.1.1"))
		{
			return "RSA";
		}
		if (oid.equals("1.2.840.10040.4.1"))
		{
			return "DSA";
		}
		// The empty string stands for an algorithm that is neither RSA nor DSA.
		return "";
	}

	protected int getKeySize(ExtendedCertificateOrCertificate c)
	{
		SectionBase ka = c.certificate.tbsCertificate.subjectPublicKeyInfo.publicKey;
		if (ka instanceof RsaPublicKeyValue)
		{
			return bitLengthOf(((RsaPublicKeyValue)ka).modulus.contents);
		}
		else if (ka instanceof DsaPublicValue)
		{
			return bitLengthOf(((DsaPublicValue)ka).contents);
		}
		return 0;
	}

	/**
	 * Rounds the bit length up to a whole byte. A 2047-bit modulus reports 2048, and 1025 bits
	 * report 1032. The signed BigInteger constructor is used, so a top byte of 0x80 or more counts
	 * as negative. Its bitLength then measures the two's-complement value.
	 */
	private int bitLengthOf(byte[] value)
	{
		int bitLen = (new BigInteger(value)).bitLength();
		return ((bitLen + 7) / 8) * 8;
	}

	protected String getSerialNumber(ExtendedCertificateOrCertificate c)
	{
		byte[] value = c.certificate.tbsCertificate.serialNumber.contents;
		// Hex of the unsigned value, left-padded with zeros back to two digits per stored byte.
		// The bytes 00 8F give "8F", which is padded to "008F", so leading zero bytes survive.
		String s = new BigInteger(1, value).toString(16).toUpperCase();
		int len = s.length();
		for (int i = len; i < (value.length * 2); i++)
		{
			s = "0" + s;
		}
		return s;
	}

	protected String getSignatureAlgorithm(ExtendedCertificateOrCertificate c)
	{
		String oid = c.certificate.signatureAlgorithm.algorithm.id;
		if (oid.equals("1.3.14.3.2.29"))
		{
			return "sha1RSA";
		}
		if (oid.equals("1.2.840.113549.1.1.5"))
		{
			return "sha1RSA";
		}
		if (oid.equals("1.2.840.10040.4.3"))
		{
			return "sha1DSA";
		}
		if (oid.equals("1.2.840.113549.1.1.4"))
		{
			return "md5RSA";
		}
		// The two SHA-1/RSA OIDs share one name. All other OIDs are looked up by name.
		return CryptoUtil.algorithmName(oid);
	}

	/**
	 * Formats the subject with the same rules as getIssuer. It is static so that parse's static
	 * helpers can name entries.
	 */
	protected static String getSubject(ExtendedCertificateOrCertificate c)
	{
		Vector vRDNs = c.certificate.tbsCertificate.subject.rdnSequence.elements;
		String s = "";
		for (int i = 0; i < vRDNs.size(); i++)
		{
			RelativeName rdn = (RelativeName)(vRDNs.get(i));

			Vector vATV = rdn.attributes;
			for (int j = 0; j < vATV.size(); j++)
			{
				NameAttribute atv = (NameAttribute)(vATV.get(j));
				String oid = atv.type.id;
				String name = "";
				String value = "";
				// tag 30 is a BMPString
				if (atv.value.tag == 30)
				{
					value = UnsafeUtil.decode(atv.value.contents, "UTF-16BE");
				}
				else
				{
					value = UnsafeUtil.toText(atv.value.contents);
				}
				if (value.indexOf(",") >= 0)
				{
					value = "\"" + value + "\"";
				}
				if (CryptoUtil.oidName(oid) != null)
				{
					name = CryptoUtil.oidName(oid);
				}
				else
				{
					name = oid;
				}
				s += ((s.length() > 0) ? ", " : "") + name + "=" + value;
			}
		}
		return s;
	}

	protected String getVersion(ExtendedCertificateOrCertificate c)
	{
		VersionValue ver = (VersionValue) c.certificate.tbsCertificate.version.value;
		// The stored number is one less than the displayed version: 0 gives V1 and 2 gives V3. Any
		// other value gives the empty string.
		switch (ver.number)
		{
			case 0:
				return "V1";
			case 1:
				return "V2";
			case 2:
				return "V3";
		}
		return "";
	}

	/**
	 * The password and common name are not consulted. It returns the private half of whatever key
	 * was loaded, or null.
	 */
	public PrivateKey getPrivateKey(String password, String cn)
	{
		if (key != null)
		{
			return key.getPrivateKey();
		}
		return null;
	}

	/**
	 * A loaded key always wins. Otherwise the matching runs without breaks: "*" ends on the last
	 * entry, an exact subject overrides, a substring counts only while nothing is chosen, and an
	 * equal full encoding overrides all. Unlike buildStoreEntry, the subject match here is
	 * case-sensitive.
	 */
	public PublicKey getPublicKey(String cn, byte[] serialNumber)
	{
		if (key != null)
		{
			return key.getPublicKey();
		}
		else
		{
			StoreEntry e = null;
			for (int i = 0; i < entries.size(); i++)
			{
				StoreEntry c = (StoreEntry)entries.get(i);
				if (cn.equals("*"))
				{
					e = c;
				}
				else if (getSubject(c.certificate).equals(cn))
				{
					e = c;
				}
				else if (e == null)
				{
					if (getSubject(c.certificate).indexOf(cn) > -1)
					{
						e = c;
					}
				}
				byte[] p = getEncoded(c.certificate);
				if (UnsafeUtil.bytesEqual(serialNumber, p))
				{
					e = c;
				}
			}
			return buildPublicKey(e != null ? e.certificate : null);
		}
	}

	/**
	 * Rebuilds a JCA PublicKey from the certificate's key fields, read as unsigned big-endian
	 * integers. DSA takes p, q and g from the algorithm parameters. Any failure inside becomes
	 * error 280 without its cause, and a key of another type throws at once.
	 */
	protected PublicKey buildPublicKey(ExtendedCertificateOrCertificate c)
	{
		if (c == null)
		{
			return null;
		}
		PublicKey key = null;
		SectionBase ka = c.certificate.tbsCertificate.subjectPublicKeyInfo.publicKey;
		if (ka instanceof RsaPublicKeyValue)
		{
			try
			{
				KeyFactory rsaKeyFac = KeyFactory.getInstance("RSA");
				BigInteger modulus = new BigInteger(1, ((RsaPublicKeyValue)ka).modulus.contents);
				BigInteger publicExponent = new BigInteger(1, ((RsaPublicKeyValue)ka).publicExponent.contents);
				RSAPublicKeySpec rsaPublicKeySpec =
					new RSAPublicKeySpec(modulus, publicExponent);
				key = rsaKeyFac.generatePublic(rsaPublicKeySpec);
			}
			catch (Exception ex)
			{
				throw new Asn1Exception(280, "Could not validate key data.");
			}
		}
		else if (ka instanceof DsaPublicValue)
		{
			try
			{
				DssParameters params = new DssParameters();
				params.decode(c.certificate.tbsCertificate.subjectPublicKeyInfo.algorithm.parameters.encode());
				BigInteger y = new BigInteger(1, ((DsaPublicValue)ka).contents);
				BigInteger p = new BigInteger(1, params.p.contents);
				BigInteger q = new BigInteger(1, params.q.contents);
				BigInteger g = new BigInteger(1, params.g.contents);
				DSAPublicKeySpec dsaPublicKeySpec =
					new DSAPublicKeySpec(y, p, q, g);
				KeyFactory dsaKeyFac = KeyFactory.getInstance("DSA");
				key = dsaKeyFac.generatePublic(dsaPublicKeySpec);
			}
			catch (Exception ex)
			{
				throw new Asn1Exception(280, "Could not validate key data.");
			}
		}
		else
		{
			throw new Asn1Exception(280, "Unrecognized public key format.");
		}
		return key;
	}

	/**
	 * The reverse of getPublicKey's order: a matched certificate wins over the loaded key. The
	 * key's X.509 encoding is then wrapped in an RSA or DSA PEM label. With neither a certificate
	 * nor a key, it returns the text of EMPTY_BYTES.
	 */
	public String getPublicKeyEncoded(String cn, byte[] serialNumber)
	{
		StoreEntry e = null;
		for (int i = 0; i < entries.size(); i++)
		{
			StoreEntry c = (StoreEntry)entries.get(i);
			if (cn.equals("*"))
			{
				e = c;
			}
			else if (getSubject(c.certificate).equals(cn))
			{
				e = c;
			}
			else if (e == null)
			{
				if (getSubject(c.certificate).indexOf(cn) > -1)
				{
					e = c;
				}
			}
			byte[] p = getEncoded(c.certificate);
			if (UnsafeUtil.bytesEqual(serialNumber, p))
			{
				e = c;
			}
		}
		byte[] value = EMPTY_BYTES;
		PublicKey key = null;
		String keyAlg = "";
		if (e != null && e.certificate != null)
		{
			key = buildPublicKey(e.certificate);
			keyAlg = getKeyAlgorithm(e.certificate);
		}
		else if (this.key != null)
		{
			key = this.key.getPublicKey();
			if (this.key.getKeyType() == 1)
			{
				keyAlg = "RSA";
			}
			else if (this.key.getKeyType() == 2)
			{
				keyAlg = "DSA";
			}
		}
		if (key != null)
		{
			value = key.getEncoded();
		}
		if (keyAlg.equals("RSA"))
		{
			value = UnsafeUtil.toPem(value, "RSA PUBLIC KEY");
		}
		else if (keyAlg.equals("DSA"))
		{
			value = UnsafeUtil.toPem(value, "DSA PUBLIC KEY");
		}
		return UnsafeUtil.toText(value);
	}

	/**
	 * The label is chosen by getKeyType, so RSA (1) and DSA (2) keys get PEM armour and other
	 * types get plain text of the encoding. Any exception, including one from encoding the key,
	 * results in null.
	 */
	public String getPrivateKeyEncoded(String cn, String password)
	{
		try
		{
			if (key == null) return null;
			PrivateKey rawKey = key.getPrivateKey();
			byte[] encodedKey = EMPTY_BYTES;
			if (rawKey != null)
			{
				encodedKey = CryptoUtil.encodePrivateKey(rawKey);
			}
			switch (getKeyType())
			{
				case 1:
					encodedKey = UnsafeUtil.toPem(encodedKey, "RSA PRIVATE KEY");
					break;
				case 2:
					encodedKey = UnsafeUtil.toPem(encodedKey, "DSA PRIVATE KEY");
					break;
				default:
					break;
			}
			return UnsafeUtil.toText(encodedKey);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Asking the key for its private half may throw. Such a failure is reported as false.
	 */
	public boolean hasPrivateKey(String cn)
	{
		try
		{
			if (key == null) return false;
			if (key.getPrivateKey() != null) return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	public String getAliasInfo(String alias)
	{
		return "";
	}

	/**
	 * Returns -1 for certificates without a key, 0 for an empty store, and otherwise the key's own
	 * type (1 RSA and 2 DSA, as used elsewhere here).
	 */
	public int getKeyType()
	{
		if (key == null)
		{
			if (entries.size() > 0) return -1;
			return 0;
		}
		return key.getKeyType();
	}

	/**
	 * The leaf is the last entry whose name equals cn, or the first entry when none does. Its
	 * issuers follow in order, leaf first. An empty store gives an empty array.
	 */
	public EncodedCertificate[] getCertificateChain(String cn)
	{
		Vector output = new Vector();
		StoreEntry e = null;
		for (int i = 0; i < entries.size(); i++)
		{
			StoreEntry c = (StoreEntry)entries.get(i);
			if (c.name.equals(cn))
			{
				e = c;
			}
		}
		if (e == null && entries.size() > 0)
		{
			e = (StoreEntry)entries.get(0);
		}
		if (e != null)
		{
			output.add(new EncodedCertificate(
				UnsafeUtil.toPem(getEncoded(e.certificate), "CERTIFICATE")));
			addIssuerChain(e.certificate, output);
		}
		return (EncodedCertificate[])output.toArray(new EncodedCertificate[] { });
	}

	/**
	 * Stops when subject equals issuer, treating the certificate as self-issued. Each entry whose
	 * subject matches the issuer is checked for having signed the certificate. The first that
	 * verifies is added, and the walk continues from it. A failed check is skipped, and the next
	 * candidate is tried.
	 */
	private void addIssuerChain(ExtendedCertificateOrCertificate c, Vector output)
	{
		String subj = getSubject(c);
		String issuer = getIssuer(c);
		if (subj.equals(issuer)) return;
		for (int i = 0; i < entries.size(); i++)
		{
			StoreEntry issuerEntry = (StoreEntry)entries.get(i);
			if (issuer.equals(getSubject(issuerEntry.certificate)))
			{
				EncodedCertificate issuerCertificate = new EncodedCertificate(
					UnsafeUtil.toPem(getEncoded(issuerEntry.certificate), "CERTIFICATE"));
				try
				{
					if (CryptoUtil.isSignedBy(c.certificate, issuerCertificate))
					{
						output.add(issuerCertificate);
						addIssuerChain(issuerEntry.certificate, output);
						return;
					}
				}
				catch (CryptoException ex)
				{
				}
			}
		}
	}

	public void enumerateEntries(CertificateCallback f) throws Exception
	{
		// Reports every entry, generated certificates included, and the last callback argument is
		// always false.
		for (int i = 0; i < entries.size(); i++)
		{
			ExtendedCertificateOrCertificate x = ((StoreEntry)entries.get(i)).certificate;
			byte[] enc = getEncoded(x);
			f.onCertificate(UnsafeUtil.toPem(enc, "CERTIFICATE"),
				getSubject(x),
				getIssuer(x),
				getSerialNumber(x),
				false);
		}
	}

	/**
	 * Converts each PEM link from getCertificateChain to an X.509 object, keeping the same order.
	 */
	public Certificate[] getX509Chain(String cn)
	{
		EncodedCertificate[] data = getCertificateChain(cn);
		Certificate[] certs = new Certificate[data.length];
		for (int i = 0; i < data.length; i++)
		{
			certs[i] = CryptoUtil.toX509(data[i].getEncoded());
		}
		return certs;
	}

	public void setKeyEntry(String cn,
		Certificate x509Key, PrivateKey key, String serialNumber,
		Certificate[] chain)
	{
		throw new Asn1Exception(702,"Functionality not available");
	}

	public void storeKeyEntry(
		String pemKey,
		int certFormat,
		int keyEncoding,
		EncodedCertificate x509Cert,
		RequestSettings enrollmentData,
		Vector chainCerts,
		String keyUsage,
		int encAlg,
		String password)
	{
		throw new Asn1Exception(702,"Functionality not available");
	}

	/**
	* Returns the X509Certificate object for the certificate currently being
	* represented by the RSA or DSA object.
	*/
	public X509Certificate getCertificate()
	{
		// certificateData starts as EMPTY_BYTES, so this returns null until getStoreEntry or
		// buildStoreEntry has run.
		if (certificateData != null && certificateData.length > 0)
		{
			return CryptoUtil.toX509(certificateData);
		}
		return null;
	}

	public void setCertificate(X509Certificate x509Cert)
	{
		throw new Asn1Exception(702,"Functionality not available");
	}
}
