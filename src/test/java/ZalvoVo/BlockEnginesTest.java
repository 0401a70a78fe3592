package ZalvoVo;

import static org.junit.Assert.*;

import java.util.HexFormat;
import org.junit.Test;

/** Published test vectors: ECB for the block function's own direction, CFB (forward function only) for the other. */
public class BlockEnginesTest {

    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    private static byte[] hex(String s) {
        return HEX.parseHex(s);
    }

    interface Engine {
        BlockCipherEngine create(byte[] key, byte[] iv, int mode) throws Exception;
    }

    /** In CFB with IV = plaintext, a zero block encrypts to the block function's output. */
    private static void checkForward(Engine engine, String key, String plain, String cipher) throws Exception {
        byte[] zero = new byte[plain.length() / 2];
        assertEquals(cipher, HEX.formatHex(engine.create(hex(key), hex(plain), 4).encrypt(zero)));
        assertArrayEquals(zero, engine.create(hex(key), hex(plain), 4).decrypt(hex(cipher)));
    }

    @Test
    public void blowfish() throws Exception {
        Engine bf = (k, iv, mode) -> new BlockCipherDecoder(k, iv, mode, 1);
        String[][] vectors = { // Eric Young's Blowfish vectors: key, plaintext, ciphertext
            { "0000000000000000", "0000000000000000", "4EF997456198DD78" },
            { "FFFFFFFFFFFFFFFF", "FFFFFFFFFFFFFFFF", "51866FD5B85ECB8A" },
            { "0123456789ABCDEF", "1111111111111111", "61F9C3802281B096" } };
        for (String[] v : vectors) {
            assertEquals(v[1], HEX.formatHex(bf.create(hex(v[0]), null, 2).decrypt(hex(v[2]))));
            checkForward(bf, v[0], v[1], v[2]);
        }
    }

    @Test
    public void des() throws Exception {
        Engine des = (k, iv, mode) -> new EightByteBlockMode(k, iv, mode, 1);
        assertEquals("0123456789ABCDEF", HEX.formatHex(des.create(hex("133457799BBCDFF1"), null, 2).decrypt(hex("85E813540F0AB405"))));
        checkForward(des, "133457799BBCDFF1", "0123456789ABCDEF", "85E813540F0AB405");
        // FIPS 81, the CBC example
        byte[] data = "Now is the time for all ".getBytes("US-ASCII");
        String cipher = "E5C7CDDE872BF27C43E934008C389C0F683788499A7C05F6";
        assertArrayEquals(data, des.create(hex("0123456789ABCDEF"), hex("1234567890ABCDEF"), 1).decrypt(hex(cipher)));
    }

    @Test
    public void tripleDes() throws Exception {
        // NIST SP 800-67, the TDEA example
        byte[] key = hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123");
        byte[] plain = "The qufck brown fox jump".getBytes("US-ASCII");
        String cipher = "A826FD8CE53B855FCCE21C8112256FE668D5C05DD9B6B900";
        assertEquals(cipher, HEX.formatHex(new ScheduledBlockCipher(key, null, 2, 1).encrypt(plain)));
        byte[] iv = hex("0011223344556677");
        byte[] out = new ScheduledBlockCipher(key, iv, 4, 2).encrypt(plain);
        assertArrayEquals(plain, new ScheduledBlockCipher(key, iv, 4, 2).decrypt(out));
    }

    @Test
    public void twofish() throws Exception {
        String[][] vectors = { // the Twofish paper's test vectors for zero plaintext
            { "00000000000000000000000000000000", "9F589F5CF6122C32B6BFEC2F2AE8C35A" },
            { "0123456789ABCDEFFEDCBA98765432100011223344556677", "CFD1D2E5A9BE9CDF501F13B892BD2248" },
            { "0123456789ABCDEFFEDCBA987654321000112233445566778899AABBCCDDEEFF", "37527BE0052334B89F0CFCCAE87CFA20" } };
        for (String[] v : vectors) {
            assertEquals(v[1], HEX.formatHex(new SixteenByteBlockMode(hex(v[0]), null, 2, 1).encrypt(new byte[16])));
            byte[] data = "Twofish in CFB, 27 bytes ok".getBytes("US-ASCII");
            byte[] out = new SixteenByteBlockMode(hex(v[0]), hex(v[1]), 4, 1).encrypt(data);
            assertArrayEquals(data, new SixteenByteBlockMode(hex(v[0]), hex(v[1]), 4, 1).decrypt(out));
        }
    }
}
