package ZalvoVo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Seekable sink on a file.
 */
public class FileSink implements RestorableSink
{
	private RandomAccessFile file;
	private HashMap bookmarks = new HashMap();

	public FileSink(File path) throws IOException {
		file = new RandomAccessFile(path, "rw");
		file.setLength(0);
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		file.write(buffer, offset, count);
	}

	public void write(byte value) throws IOException {
		file.write(value);
	}

	public void finish() throws IOException {
	}

	public void flush() throws IOException {
	}

	public void close() throws IOException {
		file.close();
	}

	public boolean isStreaming() {
		return false;
	}

	public void setBookmark(String name) throws IOException {
		bookmarks.put(name, file.getFilePointer());
	}

	public boolean seekBookmark(String name) throws IOException {
		Long position = (Long)bookmarks.get(name);
		if (position == null) {
			return false;
		}
		file.seek(position);
		return true;
	}

	public void seekEnd() throws IOException {
		file.seek(file.length());
	}

	public void truncate() throws IOException {
		file.setLength(file.getFilePointer());
	}
}
