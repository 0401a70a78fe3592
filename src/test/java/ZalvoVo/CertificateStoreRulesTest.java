package ZalvoVo;

import static org.junit.Assert.*;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import org.junit.Test;

/** The mended rules of the store and its models, and its error codes. */
public class CertificateStoreRulesTest {

	@Test
	public void signatureAlgorithmNames() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		ExtendedCertificateOrCertificate c = new ExtendedCertificateOrCertificate();
		c.certificate = CryptoUtil.createCertificate(g.generateKeyPair(), "CN=a, O=b", 7, 1, null, null, "MD5");
		CertificateStore s = new CertificateStore();
		assertEquals("md5RSA", s.getSignatureAlgorithm(c));
		assertEquals("CN=a, O=b", CertificateStore.getSubject(c));
		assertEquals("V1", s.getVersion(c));
		assertEquals("MD5withRSA", CryptoUtil.toX509(c.encode()).getSigAlgName());
	}

	@Test
	public void choiceKeptAcrossIncrementalDecodes() throws Exception {
		byte[] der = CryptoUtil.toX509(CertificateStoreTest.data("cert.pem")).getEncoded();
		ExtendedCertificateOrCertificate c = new ExtendedCertificateOrCertificate();
		assertEquals(0, c.decode(Arrays.copyOf(der, 100), 0));
		assertFalse(c.decoded);
		assertEquals(der.length, c.decode(der, 0));
		assertTrue(c.decoded);
		assertArrayEquals(der, c.encode());
	}

	@Test
	public void optionalBlockLeftOutIsNull() throws Exception {
		AsnBuffer out = new AsnBuffer();
		new OptionalBlock().writeTo(out);
		assertArrayEquals(new byte[] { 5, 0 }, out.getBytes());
		OptionalBlock b = new OptionalBlock();
		AsnBuffer in = new AsnBuffer(out.getBytes(), 0, 2);
		b.readFrom(in);
		assertNull(b.value);
		assertTrue(in.isEnd());
	}

	@Test
	public void errorCodes() throws Exception {
		byte[] pkcs8 = UnsafeUtil.toPem(new byte[] { 48, 0 }, "PRIVATE KEY");
		assertEquals(271, CertificateStoreTest.errorCode(() -> CertificateStoreTest.load(7, pkcs8, "")));
		assertEquals(271, CertificateStoreTest.errorCode(() -> CertificateStoreTest.load(17, "<a/>".getBytes(), "")));
		assertEquals(271, CertificateStoreTest.errorCode(() -> CertificateStoreTest.load(14, "/no/such/file".getBytes(), "")));
		assertEquals(272, CertificateStoreTest.errorCode(() -> new CertificateStore().getStoreEntry("*", null)));
	}
}
