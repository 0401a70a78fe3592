package ZalvoVo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.HashMap;

/**
 * Seekable sink on a file: writes go to the file pointer, which bookmarks move.
 */
public class FileSink extends StreamSink implements RestorableSink
{
	private RandomAccessFile file;
	private HashMap bookmarks = new HashMap();

	public FileSink(File path) throws IOException {
		this(new RandomAccessFile(path, "rw"));
	}

	private FileSink(RandomAccessFile file) throws IOException {
		super(Channels.newOutputStream(file.getChannel()));
		this.file = file;
		file.setLength(0);
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void setBookmark(String name) throws IOException {
		bookmarks.put(name, file.getFilePointer());
	}

	@Override
	public boolean seekBookmark(String name) throws IOException {
		Long position = (Long)bookmarks.get(name);
		if (position == null) {
			return false;
		}
		file.seek(position);
		return true;
	}

	@Override
	public void seekEnd() throws IOException {
		file.seek(file.length());
	}

	public void truncate() throws IOException {
		file.setLength(file.getFilePointer());
	}
}
