package ZalvoVo;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

/** The certificate store's jobs, on keys made with openssl, puttygen and keytool (src/test/resources/ZalvoVo/keys). */
public class CertificateStoreTest {

	static byte[] data(String name) throws Exception {
		return CertificateStoreTest.class.getResourceAsStream("keys/" + name).readAllBytes();
	}

	static CertificateStore load(int format, byte[] value, String password) {
		CertificateStore s = new CertificateStore();
		s.load(format, value, password);
		return s;
	}

	static CertificateStore load(int format, String name, String password) throws Exception {
		return load(format, data(name), password);
	}

	static BigInteger rsaModulus() throws Exception {
		return ((RSAPublicKey) load(7, "rsa.pem", "").getPublicKey("*", null)).getModulus();
	}

	static void assertPair(PrivateKey priv, PublicKey pub) throws Exception {
		Signature s = Signature.getInstance(pub.getAlgorithm().equals("RSA") ? "SHA256withRSA" : "SHA1withDSA");
		s.initSign(priv);
		s.update(new byte[] { 1, 2, 3 });
		byte[] sig = s.sign();
		s.initVerify(pub);
		s.update(new byte[] { 1, 2, 3 });
		assertTrue(s.verify(sig));
	}

	static int errorCode(Runnable r) {
		try {
			r.run();
		} catch (Asn1Exception ex) {
			return ex.getCode();
		}
		return 0;
	}

	@Test
	public void job1PemCertificate() throws Exception {
		X509Certificate jdk = CryptoUtil.toX509(data("cert.pem"));
		CertificateStore s = load(7, "cert.pem", "");
		RequestSettings e = s.getStoreEntry("*", null);
		assertEquals("O=Org, CN=test", e.getSubject());
		assertEquals("O=Org, CN=test", e.getIssuer());
		assertEquals(jdk.getSerialNumber(), new BigInteger(e.getSerialNumber(), 16));
		SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals(f.format(jdk.getNotBefore()), e.getNotBefore()); // in 2047: a two-digit UTCTime year
		assertEquals(f.format(jdk.getNotAfter()), e.getNotAfter());
		assertEquals("RSA", e.getKeyAlgorithm());
		assertEquals(2048, e.getKeySize());
		assertEquals("V3", e.getVersion());
		assertEquals("sha256RSA", e.getSignatureAlgorithm());
		HexFormat hex = HexFormat.of().withUpperCase();
		assertEquals(hex.formatHex(MessageDigest.getInstance("MD5").digest(jdk.getEncoded())), e.getMd5Thumbprint());
		assertEquals(hex.formatHex(MessageDigest.getInstance("SHA-1").digest(jdk.getEncoded())), e.getSha1Thumbprint());
		assertEquals(jdk, s.getCertificate());
		assertEquals(jdk, s.getX509Chain("*")[0]);
		assertEquals(jdk.getPublicKey(), s.getPublicKey("*", null));
		assertFalse(e.getExtensions().isEmpty());
		assertFalse(e.isGenerated());
	}

	@Test
	public void job2PemPrivateKeys() throws Exception {
		CertificateStore rsa = load(7, "rsa-enc.pem", "secret");
		assertEquals(1, rsa.getKeyType());
		assertEquals(rsaModulus(), ((RSAPrivateCrtKey) rsa.getPrivateKey("", "*")).getModulus());
		assertPair(rsa.getPrivateKey("", "*"), rsa.getPublicKey("*", null));
		byte[] rsaEnc = data("rsa-enc.pem");
		assertEquals(280, errorCode(() -> load(7, rsaEnc, "wrong")));

		CertificateStore dsa = load(7, "dsa-enc.pem", "secret");
		assertEquals(2, dsa.getKeyType());
		assertEquals(load(7, "dsa.pem", "").getPrivateKey("", "*"), dsa.getPrivateKey("", "*"));
		assertPair(dsa.getPrivateKey("", "*"), dsa.getPublicKey("*", null));
		byte[] dsaEnc = data("dsa-enc.pem");
		assertEquals(280, errorCode(() -> load(7, dsaEnc, "wrong")));

		for (CertificateStore s : new CertificateStore[] { rsa, dsa }) {
			RequestSettings e = s.getStoreEntry("*", null);
			assertTrue(e.isGenerated());
			assertTrue(e.getSubject().startsWith("CN=pem_key_"));
			assertEquals(1024, e.getKeySize());
			assertEquals(s.getKeyType() == 1 ? "sha1RSA" : "sha1DSA", e.getSignatureAlgorithm());
			X509Certificate x = s.getCertificate();
			x.verify(s.getPublicKey("*", null));
			x.checkValidity();
		}
	}

	@Test
	public void job3Ssh2Keys() throws Exception {
		BigInteger n = rsaModulus();
		for (String name : new String[] { "rsa.rfc", "rsa.pub" }) {
			RSAPublicKey k = (RSAPublicKey) load(10, name, "").getPublicKey("*", null);
			assertEquals(n, k.getModulus());
			assertEquals(BigInteger.valueOf(65537), k.getPublicExponent());
		}
		CertificateStore dsa = load(10, "dsa.rfc", "");
		assertEquals(load(7, "dsa.pem", "").getPublicKey("*", null), dsa.getPublicKey("*", null));
		assertEquals(40, dsa.getStoreEntry("*", null).getSha1Thumbprint().length());

		CertificateStore sshcom = load(10, "rsa.sshcom", "secret");
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) sshcom.getPrivateKey("", "*");
		assertEquals(n, k.getModulus());
		assertPair(k, sshcom.getPublicKey("*", null));
	}

	@Test
	public void job4PuttyKey() throws Exception {
		CertificateStore s = load(15, "rsa.ppk", "secret");
		assertEquals(rsaModulus(), ((RSAPrivateCrtKey) s.getPrivateKey("", "*")).getModulus());
		assertPair(s.getPrivateKey("", "*"), s.getPublicKey("*", null));
		byte[] ppk = data("rsa.ppk");
		assertEquals(280, errorCode(() -> load(15, ppk, "wrong")));
	}

	static String b64(BigInteger v) {
		byte[] b = v.toByteArray();
		return Base64.getEncoder().encodeToString(b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b);
	}

	@Test
	public void job5XmlKeys() throws Exception {
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) load(7, "rsa.pem", "").getPrivateKey("", "*");
		String cert = Base64.getEncoder().encodeToString(CryptoUtil.toX509(data("cert.pem")).getEncoded());
		String xml = "<ds:KeyInfo xmlns:ds='http://www.w3.org/2000/09/xmldsig#'><ds:KeyValue><ds:RSAKeyValue>"
			+ "<ds:Modulus>" + b64(k.getModulus()) + "</ds:Modulus><ds:Exponent>" + b64(k.getPublicExponent())
			+ "</ds:Exponent><ds:P>" + b64(k.getPrimeP()) + "</ds:P><ds:Q>" + b64(k.getPrimeQ()) + "</ds:Q>"
			+ "<ds:D>" + b64(k.getPrivateExponent()) + "</ds:D></ds:RSAKeyValue></ds:KeyValue>"
			+ "<ds:X509Data><ds:X509Certificate>" + cert + "</ds:X509Certificate></ds:X509Data></ds:KeyInfo>";
		CertificateStore s = load(17, xml.getBytes(), "");
		assertEquals(k, s.getPrivateKey("", "*"));
		assertEquals("O=Org, CN=test", s.getStoreEntry("*", null).getSubject());

		DSAPublicKey d = (DSAPublicKey) load(7, "dsa.pem", "").getPublicKey("*", null);
		String dxml = "<DSAKeyValue><P>" + b64(d.getParams().getP()) + "</P><Q>" + b64(d.getParams().getQ())
			+ "</Q><G>" + b64(d.getParams().getG()) + "</G><Y>" + b64(d.getY()) + "</Y></DSAKeyValue>";
		CertificateStore ds = load(17, dxml.getBytes(), "");
		assertEquals(d, ds.getPublicKey("*", null));
		assertFalse(ds.hasPrivateKey("*"));
	}

	@Test
	public void job6ExportAndLoadBack() throws Exception {
		for (String name : new String[] { "rsa-enc.pem", "dsa-enc.pem" }) {
			CertificateStore s = load(7, name, "secret");
			String pem = s.getPrivateKeyEncoded("*", null);
			assertTrue(pem.startsWith(s.getKeyType() == 1 ? "-----BEGIN RSA PRIVATE KEY-----" : "-----BEGIN DSA PRIVATE KEY-----"));
			assertEquals(s.getPrivateKey("", "*"), load(7, pem.getBytes(), "").getPrivateKey("", "*"));
			String pub = s.getPublicKeyEncoded("*", null);
			assertEquals(s.getPublicKey("*", null), load(7, pub.getBytes(), "").getPublicKey("*", null));
		}
	}

	@Test
	public void job8StreamModel() throws Exception {
		ContextBlock c = new ContextBlock();
		c.tagBlock.present = true;
		c.tagBlock.inner = new ExtraField();
		((ExtraField) c.tagBlock.inner).value = new byte[] { 9 };
		c.dataBlock.value = new byte[] { 1, 2 };
		c.sizeBlock.value = new byte[] { 5 };
		c.flagBlock.value = new byte[] { 0, (byte) 0x80 };
		c.timeBlock.value = "20260101000000Z".getBytes();
		c.extraBlock.value = new byte[] { 0 };
		c.checksumBlock.value = new byte[] { 7, 7 };
		c.tag162Block.setPresent(true);
		c.tag162Block.value = new byte[] { 4, 1, 42 };
		AsnBuffer out = new AsnBuffer();
		c.writeTo(out);

		ContextBlock d = new ContextBlock();
		AsnBuffer in = new AsnBuffer(out.getBytes(), 0, out.getEnd());
		d.readFrom(in);
		assertTrue(in.isEnd());
		assertArrayEquals(new byte[] { 9 }, ((ExtraField) d.tagBlock.inner).value);
		assertArrayEquals(c.dataBlock.value, d.dataBlock.value);
		assertArrayEquals(c.timeBlock.value, d.timeBlock.value);
		assertArrayEquals(c.checksumBlock.value, d.checksumBlock.value);
		assertFalse(d.tag161Block.isPresent());
		assertTrue(d.tag162Block.isPresent());
		assertArrayEquals(c.tag162Block.value, d.tag162Block.value);

		RdnSequence r = new RdnSequence();
		for (int i = 0; i < 2; i++) {
			Rdn item = new Rdn();
			item.value = new byte[] { 48, 3, 6, 1, (byte) i };
			r.addItem(item);
		}
		AsnBuffer rb = new AsnBuffer();
		r.encode(rb);
		RdnSequence r2 = new RdnSequence();
		r2.decode(new AsnBuffer(rb.getBytes(), 0, rb.getEnd()));
		assertEquals(2, r2.count());
		assertArrayEquals(r.itemAt(1).value, r2.itemAt(1).value);
	}
}
