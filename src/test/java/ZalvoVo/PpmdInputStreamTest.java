package ZalvoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PpmdInputStreamTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// sample.ppmd: ZlibInputStreamTest.sample() as 7-Zip stores it in a zip (method 98, order 6, 1 MB):
	// 7z a -tzip -mm=PPMd -mo=6 -mmem=1m s.zip sample.txt, the entry's data cut out of s.zip
	@Test
	public void decodesPpmdVariantIFromSevenZip() throws Exception {
		InputStream data = getClass().getResourceAsStream("sample.ppmd");
		DecompressInputStream in = new DecompressInputStream(data, new PpmdInputStream(730), 100);
		assertArrayEquals(ZlibInputStreamTest.sample(), ZlibInputStreamTest.readAll(in, 1000));
	}

	// 1 MB of model memory runs out: restore method 1 cuts the model down (7z -mx=9; .ci/run installs p7zip-full)
	@Test
	public void decodesAfterTheMemoryRunsOut() throws Exception {
		Assume.assumeTrue(new File("/usr/bin/7z").exists());
		StringBuilder text = new StringBuilder();
		Random random = new Random(6);
		while (text.length() < 200000) {
			text.append(Long.toString(random.nextLong() & 0xFFFFFFFFFFL, 36)).append(random.nextInt(9) == 0 ? '\n' : ' ');
		}
		byte[] plain = text.toString().getBytes();
		Files.write(new File(folder.getRoot(), "data.txt").toPath(), plain);
		Process p = new ProcessBuilder("7z", "a", "-tzip", "-mm=PPMd", "-mx=9", "-mo=16", "-mmem=1m", "t.zip", "data.txt")
			.directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), "7z.log")).start();
		assertEquals(0, p.waitFor());
		byte[] zip = Files.readAllBytes(new File(folder.getRoot(), "t.zip").toPath());
		int size = (zip[18] & 0xFF) | (zip[19] & 0xFF) << 8 | (zip[20] & 0xFF) << 16 | (zip[21] & 0xFF) << 24;
		int start = 30 + (zip[26] & 0xFF) + (zip[28] & 0xFF);
		assertEquals(98, zip[8]);
		assertEquals("restore method", 1, (zip[start + 1] & 0xFF) >> 4);
		DecompressInputStream in = new DecompressInputStream(new ByteArrayInputStream(zip, start, size), new PpmdInputStream(size), 4096);
		assertArrayEquals(plain, ZlibInputStreamTest.readAll(in, 8192));
	}
}
