package ZalvoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import net.lingala.zip4j.exception.ZipException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipArchiveWriterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static final byte[] DATA = ZlibInputStreamTest.sample();

	static void put(ZipArchiveWriter zip, ArchiveEntry entry, byte[] data) throws Exception {
		entry.setUncompressedSize(data.length);
		zip.beginEntry(entry);
		zip.deflateInput(data, 0, data.length);
		zip.endEntry();
	}

	static byte[] read(ZipFile zip, String name) throws Exception {
		ZipEntry entry = zip.getEntry(name);
		assertNotNull(name, entry);
		return ZlibInputStreamTest.readAll(zip.getInputStream(entry), 4096);
	}

	void check(File file) throws Exception {
		try (ZipFile zip = new ZipFile(file)) {
			assertEquals("archive note", zip.getComment());
			assertEquals(4, zip.size());
			assertArrayEquals(DATA, read(zip, "stored.txt"));
			assertArrayEquals(DATA, read(zip, "deflated.txt"));
			assertArrayEquals(DATA, read(zip, "described.txt"));
			assertEquals(0, read(zip, "empty/").length);
			assertEquals(ZipEntry.STORED, zip.getEntry("stored.txt").getMethod());
			assertTrue(zip.getEntry("deflated.txt").getCompressedSize() < DATA.length / 2);
		}
	}

	void writeSample(ZipArchiveWriter zip) throws Exception {
		zip.setComment("archive note");
		put(zip, new ArchiveEntry("stored.txt", 0), DATA);
		put(zip, new ArchiveEntry("deflated.txt", 8), DATA);
		ArchiveEntry described = new ArchiveEntry("described.txt", 8);
		described.setUseDataDescriptor(true);
		put(zip, described, DATA);
		put(zip, new ArchiveEntry("empty/", 0), new byte[0]);
		zip.flushSink();
	}

	@Test
	public void writesStoredAndDeflatedEntriesToFileAndStream() throws Exception {
		File file = folder.newFile("a.zip");
		writeSample(new ZipArchiveWriter(new FileSink(file), ""));
		check(file);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeSample(new ZipArchiveWriter(new StreamSink(out), ""));
		File streamed = folder.newFile("b.zip");
		try (FileOutputStream fos = new FileOutputStream(streamed)) {
			out.writeTo(fos);
		}
		check(streamed);
	}

	@Test
	public void passwordEntriesOpenOnlyWithTheirPassword() throws Exception {
		File file = folder.newFile("secret.zip");
		ZipArchiveWriter zip = new ZipArchiveWriter(new FileSink(file), "");
		String[] names = { "crypto-stored.txt", "crypto-deflated.txt", "aes-stored.txt", "aes-deflated.txt" };
		for (int i = 0; i < names.length; i++) {
			ArchiveEntry entry = new ArchiveEntry(names[i], i % 2 == 0 ? 0 : 8);
			entry.setPassword("s3cret", i < 2 ? 0 : 3);
			entry.setUseDataDescriptor(i < 2);
			byte[] data = DATA.clone();
			put(zip, entry, data);
			assertArrayEquals("caller's buffer kept", DATA, data);
		}
		zip.flushSink();

		net.lingala.zip4j.ZipFile good = new net.lingala.zip4j.ZipFile(file, "s3cret".toCharArray());
		for (String name : names) {
			assertArrayEquals(name, DATA, ZlibInputStreamTest.readAll(good.getInputStream(good.getFileHeader(name)), 4096));
			net.lingala.zip4j.ZipFile bad = new net.lingala.zip4j.ZipFile(file, "wrong".toCharArray());
			try {
				ZlibInputStreamTest.readAll(bad.getInputStream(bad.getFileHeader(name)), 4096);
				fail(name);
			} catch (ZipException e) {
				assertTrue(e.getMessage(), e.getType() == ZipException.Type.WRONG_PASSWORD || e.getMessage().contains("assword"));
			}
		}

		// on a StreamSink a ZipCrypto entry uses its data descriptor without being told
		File streamed = folder.newFile("streamed.zip");
		zip = new ZipArchiveWriter(new StreamSink(new FileOutputStream(streamed)), "");
		ArchiveEntry entry = new ArchiveEntry("crypto.txt", 8);
		entry.setPassword("s3cret", 0);
		put(zip, entry, DATA);
		zip.flushSink();
		net.lingala.zip4j.ZipFile read = new net.lingala.zip4j.ZipFile(streamed, "s3cret".toCharArray());
		assertArrayEquals(DATA, ZlibInputStreamTest.readAll(read.getInputStream(read.getFileHeader("crypto.txt")), 4096));
	}

	@Test
	public void zip64ArchiveStreamsEntriesWithoutZip64Descriptors() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipArchiveWriter zip = new ZipArchiveWriter(new StreamSink(out), "");
		zip.setUseZip64(true);
		put(zip, new ArchiveEntry("a.txt", 8), DATA);
		put(zip, new ArchiveEntry("b.txt", 8), DATA);
		zip.flushSink();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
		for (String name : new String[] { "a.txt", "b.txt" }) {
			assertEquals(name, in.getNextEntry().getName());
			assertArrayEquals(DATA, in.readAllBytes());
		}
	}

	@Test
	public void pushedAndFlushedBytesAreWrittenAsGiven() throws Exception {
		// writeQuietly writes the slice asked for
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipArchiveWriter zip = new ZipArchiveWriter(new StreamSink(out), "");
		zip.writeQuietly(new byte[] { 'a', 'b', 'c', 'd' }, 2, 2);
		zip.sink.flush();
		assertEquals("cd", out.toString("US-ASCII"));

		// the bytes drained at the end of a flush are encrypted like the rest
		out = new ByteArrayOutputStream();
		CompressingOutputStream stream = new CompressingOutputStream(new StreamSink(out), new ZlibDeflater() {
			public int drain(byte[] buffer, int offset, int count) {
				buffer[offset] = 'x';
				return 1;
			}
		});
		stream.cipher = new StreamCipher(new byte[] { 'p', 'w' });
		stream.finishWithFlush();
		stream.flushSink();
		byte[] data = out.toByteArray();
		StreamCipher cipher = new StreamCipher(new byte[] { 'p', 'w' });
		for (int i = 0; i < data.length; i++) {
			data[i] ^= cipher.nextKeyByte();
			cipher.updateKeys(data[i]);
		}
		assertEquals('x', data[data.length - 1]);
	}

	@Test
	public void restoreDropsEntriesAfterTheMark() throws Exception {
		File file = folder.newFile("restore.zip");
		ZipArchiveWriter zip = new ZipArchiveWriter(new FileSink(file), "");
		put(zip, new ArchiveEntry("kept.txt", 8), DATA);
		zip.deflateChunk();
		put(zip, new ArchiveEntry("dropped.txt", 8), DATA);
		zip.beginEntry(new ArchiveEntry("unfinished.txt", 8));
		zip.deflateInput(DATA, 0, 100);
		zip.restoreToMarkedPoint();
		zip.flushSink();
		try (ZipFile read = new ZipFile(file)) {
			assertEquals(1, read.size());
			assertArrayEquals(DATA, read(read, "kept.txt"));
		}
	}
}
