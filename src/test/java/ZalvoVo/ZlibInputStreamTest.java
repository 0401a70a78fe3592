package ZalvoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import org.junit.Test;

public class ZlibInputStreamTest {

	static byte[] sample() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			text.append("line ").append(i * 7919 % 1000).append(" of the sample\n");
		}
		return text.toString().getBytes();
	}

	static byte[] compress(byte[] data, boolean raw) {
		java.util.zip.Deflater deflater = new java.util.zip.Deflater(6, raw);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in, int piece) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[piece];
		int n;
		while ((n = in.read(buffer, 0, piece)) >= 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void inflatesZlibDataInSmallAndLargePieces() throws Exception {
		byte[] data = sample();
		byte[] zlib = compress(data, false);
		for (int piece : new int[] { 7, 65536 }) {
			ZlibInputStream in = new ZlibInputStream(new ByteArrayInputStream(zlib));
			assertArrayEquals(data, readAll(in, piece));
			in.close();
		}
	}

	@Test
	public void badAdlerFooterFailsOnClose() throws Exception {
		byte[] zlib = compress(sample(), false);
		zlib[zlib.length - 1] ^= 1;
		ZlibInputStream in = new ZlibInputStream(new ByteArrayInputStream(zlib));
		readAll(in, 1000);
		try {
			in.close();
			fail();
		} catch (ChecksumException e) {
			assertEquals("The Adler-32 checksum is incorrect.", e.getMessage());
		}
	}
}
