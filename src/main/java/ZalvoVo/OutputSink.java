package ZalvoVo;

import java.io.IOException;

/**
 * Where a ZipArchiveWriter puts its bytes. A seekable sink can go back to a bookmark to fill in
 * a header; a streaming one cannot (seekBookmark returns false) and the writer appends a data descriptor.
 * finish() runs after every entry.
 */
public interface OutputSink
{
	void write(byte[] buffer, int offset, int count) throws IOException;
	void write(byte value) throws IOException;
	void finish() throws IOException;
	void flush() throws IOException;
	void close() throws IOException;
	boolean isStreaming();
	void setBookmark(String name) throws IOException;
	boolean seekBookmark(String name) throws IOException;
	void seekEnd() throws IOException;
}
