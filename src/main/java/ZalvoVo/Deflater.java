package ZalvoVo;

// A compressor the output streams pull compressed bytes from.
interface Deflater
{
	int deflate(byte[] buffer, int offset, int count);
	void setInput(byte[] data, int offset, int count);
	boolean needsInput();
	void finish();
	boolean finished();
	void flush();
	boolean flushed();
	int drain(byte[] buffer, int offset, int count);
	void reset();
	long getCompressedSize();
}
