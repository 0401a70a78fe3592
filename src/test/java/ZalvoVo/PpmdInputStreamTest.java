package ZalvoVo;

import static org.junit.Assert.*;

import java.io.InputStream;
import org.junit.Test;

public class PpmdInputStreamTest {

	// sample.ppmd: ZlibInputStreamTest.sample() as 7-Zip stores it in a zip (method 98, order 6, 1 MB):
	// 7z a -tzip -mm=PPMd -mo=6 -mmem=1m s.zip sample.txt, the entry's data cut out of s.zip
	@Test
	public void decodesPpmdVariantIFromSevenZip() throws Exception {
		InputStream data = getClass().getResourceAsStream("sample.ppmd");
		DecompressInputStream in = new DecompressInputStream(data, new PpmdInputStream(730), 100);
		byte[] expected = ZlibInputStreamTest.sample();
		byte[] actual = ZlibInputStreamTest.readAll(in, 1000);
		assertEquals(new String(expected), new String(actual));
	}
}
