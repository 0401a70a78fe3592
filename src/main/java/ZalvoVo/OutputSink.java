package ZalvoVo;

import java.io.IOException;

/**
 * Where a ZipArchiveWriter puts its bytes. A seekable sink can go back to a bookmark to fill in
 * a header; a streaming one cannot (seekBookmark returns false) and the writer appends a data descriptor.
 * finish() runs after every entry.
 */
public interface OutputSink extends ByteSink
{
	default void write(byte value) throws IOException {
		write(new byte[] { value }, 0, 1);
	}
	void finish() throws IOException;
	boolean isStreaming();
	void setBookmark(String name) throws IOException;
	boolean seekBookmark(String name) throws IOException;
	void seekEnd() throws IOException;
}
