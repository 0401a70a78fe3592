package ZalvoVo;

import static org.junit.Assert.*;

import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class AesCipherSuiteTest {

    private static final HexFormat HEX = HexFormat.of();

    // NIST SP 800-38A, F.2.5 and F.2.6: CBC-AES256
    private static final byte[] KEY = HEX.parseHex("603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4");
    private static final byte[] IV = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
    private static final String PLAIN = "6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
            + "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710";
    private static final String CIPHER = "f58c4c04d6e5f1ba779eabfb5f7bfbd69cfc4e967edb808d679f777bc6702c7d"
            + "39f23369a9d9bacfa530e26304231461b2eb05e2c39be9fcda6c19078c6a9d1b";

    @Test
    public void sp800_38aCbcVectors() throws Exception {
        AesCipherSuite suite = new AesCipherSuite();
        assertEquals(CIPHER, HEX.formatHex(suite.createEncryptor(KEY, IV).encrypt(HEX.parseHex(PLAIN))));
        assertEquals(PLAIN, HEX.formatHex(suite.createDecryptor(KEY, IV).decrypt(HEX.parseHex(CIPHER))));
        suite.generateKey();
        suite.generateIv();
        assertEquals(32, suite.getKey().length);
        assertEquals(16, suite.getIv().length);
    }

    @Test
    public void modesAndPaddingMatchJce() throws Exception {
        byte[] data = HEX.parseHex(PLAIN.substring(0, 42));
        String[] names = { null, "CBC", "ECB", "OFB", "CFB" };
        AesCipherSuite suite = new AesCipherSuite();
        suite.padding = 2;
        for (int mode = 1; mode <= 4; mode++) {
            Cipher jce = Cipher.getInstance("AES/" + names[mode] + "/PKCS5Padding");
            if (mode == 2)
                jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            else
                jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            suite.mode = mode;
            byte[] out = suite.createEncryptor(KEY, IV).encrypt(data);
            assertArrayEquals(names[mode], jce.doFinal(data), out);
            assertArrayEquals(names[mode], data, suite.createDecryptor(KEY, IV).decrypt(out));
        }
    }

    @Test
    public void wholeBlocksOnlyWithoutPadding() throws Exception {
        try {
            new AesCipherSuite().createEncryptor(KEY, IV).encrypt(new byte[20]);
            fail();
        } catch (CryptoException expected) {
        }
    }
}
