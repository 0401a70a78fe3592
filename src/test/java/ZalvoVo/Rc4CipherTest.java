package ZalvoVo;

import static org.junit.Assert.*;

import java.util.HexFormat;
import org.junit.Test;

public class Rc4CipherTest {

    @Test
    public void attackAtDawn() throws Exception {
        byte[] key = "Secret".getBytes("US-ASCII");
        byte[] out = Rc4Cipher.encrypt("Attack at dawn".getBytes("US-ASCII"), key);
        assertEquals("45A01F645FC35B383552544B9BF5", HexFormat.of().withUpperCase().formatHex(out));
        assertEquals("Attack at dawn", new String(Rc4Cipher.decrypt(out, key), "US-ASCII"));
    }
}
