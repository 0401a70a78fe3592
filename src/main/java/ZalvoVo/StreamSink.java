package ZalvoVo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Streaming sink on an OutputStream: no going back, so entries get data descriptors.
 */
public class StreamSink implements OutputSink
{
	private OutputStream out;

	public StreamSink(OutputStream out) {
		this.out = out;
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		out.write(buffer, offset, count);
	}

	public void write(byte value) throws IOException {
		out.write(value);
	}

	public void finish() throws IOException {
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}

	public boolean isStreaming() {
		return true;
	}

	public void setBookmark(String name) throws IOException {
	}

	public boolean seekBookmark(String name) throws IOException {
		return false;
	}

	public void seekEnd() throws IOException {
	}
}
