package ZalvoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import org.junit.Test;

public class DecompressInputStreamTest {

	@Test
	public void inflatesRawDeflateWithSkipAndEmptyReads() throws Exception {
		byte[] data = ZlibInputStreamTest.sample();
		DecompressInputStream in = new DecompressInputStream(new ByteArrayInputStream(ZlibInputStreamTest.compress(data, true)));
		byte[] buffer = new byte[10];
		assertEquals(0, in.read(buffer, 0, 0));
		assertEquals(0, in.skip(0));
		assertEquals(1000, in.skip(1000));
		byte[] rest = ZlibInputStreamTest.readAll(in, 333);
		assertArrayEquals(Arrays.copyOfRange(data, 1000, data.length), rest);
		assertEquals(0, in.skip(10));
		assertEquals(-1, in.read());
		in.close();
	}

	@Test(expected = DataFormatException.class)
	public void corruptDataFails() throws Exception {
		ZlibInputStreamTest.readAll(new DecompressInputStream(new ByteArrayInputStream(new byte[] { (byte)0xff, 1, 2, 3 })), 10);
	}
}
