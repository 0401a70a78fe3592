package ZalvoVo;

// Raw deflate (zip method 8, no zlib wrapper) over java.util.zip.Deflater.
class ZlibDeflater implements Deflater
{
	private java.util.zip.Deflater deflater;
	private boolean flushing;
	private boolean flushed;

	public ZlibDeflater() {
		this(java.util.zip.Deflater.DEFAULT_COMPRESSION);
	}

	protected ZlibDeflater(int level) {
		deflater = new java.util.zip.Deflater(level, true);
	}

	public void setLevel(int level) {
		deflater.setLevel(level);
	}

	public int deflate(byte[] buffer, int offset, int count) {
		if (!flushing) {
			return deflater.deflate(buffer, offset, count);
		}
		int n = deflater.deflate(buffer, offset, count, java.util.zip.Deflater.SYNC_FLUSH);
		flushed = n < count;
		return n;
	}

	public void setInput(byte[] data, int offset, int count) {
		deflater.setInput(data, offset, count);
	}

	public boolean needsInput() {
		return deflater.needsInput();
	}

	public void finish() {
		deflater.finish();
	}

	public boolean finished() {
		return deflater.finished();
	}

	public void flush() {
		flushing = true;
		flushed = false;
	}

	public boolean flushed() {
		return flushed;
	}

	public int drain(byte[] buffer, int offset, int count) {
		return deflate(buffer, offset, count);
	}

	public void reset() {
		deflater.reset();
		flushing = false;
		flushed = false;
	}

	public long getCompressedSize() {
		return deflater.getBytesWritten();
	}
}
