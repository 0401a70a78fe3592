package ZalvoVo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Streaming sink on an OutputStream: no going back, so entries get data descriptors.
 */
public class StreamSink extends OutputBuffer implements OutputSink
{
	public StreamSink(OutputStream out) {
		super(out, null);
		setCloseOnFinish(true);
	}

	public void finish() throws IOException {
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
