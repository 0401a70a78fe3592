package ZalvoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import org.junit.Test;

public class TeeStreamTest {

    private static void check(ByteSink sink, ByteArrayOutputStream out, MessageDigest md) throws Exception {
        byte[] data = "0123456789abcdef".getBytes("US-ASCII");
        sink.write(data, 2, 6);
        sink.write(data, 8, 4);
        sink.flush();
        assertEquals("23456789ab", out.toString("US-ASCII"));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest("23456789ab".getBytes("US-ASCII")), md.digest());
    }

    @Test
    public void bytesGoOnAndIntoTheDigest() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        check(new OutputBuffer(out, md::update), out, md);
        out = new ByteArrayOutputStream();
        md = MessageDigest.getInstance("SHA-1");
        check(new BufferedTeeStream(out, md::update), out, md);
    }
}
