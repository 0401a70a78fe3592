package ZalvoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.HexFormat;
import org.junit.Test;

public class DigestJobTest {

    private static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    @Test
    public void fipsValuesOfAbc() throws Exception {
        byte[] abc = "abc".getBytes("US-ASCII");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(new Md5Hash().digest(abc)));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(DigestBase.create("SHA1").digest(abc)));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(DigestBase.create("MD5").digest(abc)));
        Sha512Digest sha512 = new Sha512Digest();
        String expected = "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f";
        assertEquals(expected, hex(sha512.digestStream(new ByteArrayInputStream(abc))));
        assertEquals(3, sha512.getProcessedCount());
        assertEquals(expected, hex(sha512.digest(abc)));
        assertEquals(expected, hex(new Sha512Digest(abc).getDigest()));
    }

    @Test
    public void streamEqualsOneShotOverSeveralReads() throws Exception {
        byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31);
        Md5Hash md5 = new Md5Hash();
        assertEquals(hex(md5.digest(data)), hex(md5.digestStream(new ByteArrayInputStream(data))));
        assertEquals(data.length, md5.getProcessedCount());
    }

    @Test(expected = CryptoException.class)
    public void unknownAlgorithm() throws Exception {
        DigestBase.create("SHA256");
    }
}
