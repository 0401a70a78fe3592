package ZalvoVo;

import static org.junit.Assert.*;

import java.util.HexFormat;
import org.junit.Test;

public class DirectoryAttributeTest {

    private static void check(String name, String hex, String text) throws Exception {
        DirectorySchema schema = new DirectorySchema(true, true);
        byte[] value = HexFormat.of().parseHex(hex);
        assertEquals(text, new String(new DirectoryAttribute(schema, name, value, 0).getDecodedValue(), "UTF-8"));
        DirectoryAttribute attr = new DirectoryAttribute(schema, name, null, 0);
        attr.setEncodedValue(text.getBytes("UTF-8"));
        assertArrayEquals(value, attr.getValue());
    }

    @Test
    public void sidAndGuidToTextAndBack() throws Exception {
        // revision 1, 5 sub-authorities, authority 4 (48 bits, big-endian), sub-authorities little-endian
        check("objectSid", "010500000000000415000000dcf4dc3b833d2b46828ba628f4010000",
                "S-1-4-21-1004336348-1177238915-682003330-500");
        check("objectGUID", "e004253f894fd3119a0c0305e82c3301", "3f2504e0-4f89-11d3-9a0c-0305e82c3301");
    }
}
