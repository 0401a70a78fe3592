/*
 * Compresses data with a pluggable Deflater and hands the compressed bytes to an OutputSink,
 * XOR-encrypting them with a StreamCipher first when one is set. Callers feed input through
 * deflateInput and end with either finishStream or finishWithFlush. Both routes pull output
 * through the one shared 4096-byte buffer via deflateChunk and writeOutput, and both end by
 * calling sink.finish.
 */
package ZalvoVo;

import java.io.IOException;

class CompressingOutputStream
{
	protected StreamCipher cipher;
	protected OutputSink sink;
	private byte[] buffer;
	protected Deflater deflater;

	public CompressingOutputStream(OutputSink os) {
		this(os, new ZlibDeflater());
	}
	public CompressingOutputStream(OutputSink os, Deflater deflater) {
		sink = os;
		buffer = new byte[4096];
		this.deflater = deflater;
	}
	/**
	 * Only a ZlibDeflater accepts a level; for any other deflater the call has no effect.
	 */
	public void setLevel(int level) {
		if (deflater instanceof ZlibDeflater) {
			((ZlibDeflater) deflater).setLevel(level);
		}
	}
	/**
	 * Fills the shared buffer with up to 4096 bytes of compressed output and writes them out,
	 * returning the count so callers can spot a deflater that produced nothing.
	 */
	private int deflateChunk() throws IOException {
		int n = deflater.deflate(buffer, 0, buffer.length);
		writeOutput(buffer, n);
		return n;
	}
	// Encrypts the data in place when a cipher is set, then passes it to the sink.
	public void writeOutput(byte[] data, int count) throws IOException {
		if (cipher != null) {
			for (int i = 0; i < count; ++i) {
				byte b = (byte)(data[i] ^ cipher.nextKeyByte());
				// The key stream advances on the plain byte, so updateKeys must run before data[i]
				// is overwritten with its encrypted form.
				cipher.updateKeys(data[i]);
				data[i] = b;
			}
		}
		if (count > 0) {
			sink.write(data, 0, count);
		}
	}
	// Feeds the input to the deflater in chunks of at most 1000 bytes.
	public void deflateInput(byte[] data, int offset, int count) throws IOException {
		int available = count;
		while (available > 0) {
			int amount = (available >= 1000) ? 1000 : available;
			deflater.setInput(data, offset, amount);
			while (!deflater.needsInput()) {
				int produced = deflateChunk();
				// A pass that yields no bytes while the deflater still holds input would otherwise
				// loop forever, so it fails instead.
				if (produced <= 0 && !deflater.needsInput()) {
					throw new IOException("Failed to deflate input.");
				}
			}
			offset += amount;
			available -= amount;
		}
	}
	public void finishStream() throws IOException {
		deflater.finish();
		while (!deflater.finished()) {
			deflateChunk();
		}
		sink.finish();
	}
	public void flushSink() throws IOException {
		sink.flush();
	}
	public void finishWithFlush() throws IOException {
		deflater.flush();
		while (!deflater.flushed()) {
			int produced = deflateChunk();
			if (produced <= 0 && !deflater.flushed()) {
				throw new Asn1Exception(199, "Unable to deflate all input.");
			}
		}
		// Whatever the deflater still holds after flushing is drained and written before the sink
		// is finished.
		int finalCount = deflater.drain(buffer, 0, buffer.length);
		if (finalCount > 0) {
			writeOutput(buffer, finalCount);
		}
		sink.finish();
	}
	/**
	 * Little-endian: 0x1234 is written as 0x34 then 0x12; these helpers write straight to the
	 * sink, so no cipher is applied to them.
	 */
	protected void writeShort(int value) throws IOException {
		sink.write((byte)value);
		sink.write((byte)(value >> 8));
	}
	protected void writeInt(int value) throws IOException {
		writeShort(value);
		writeShort(value >> 16);
	}
	protected void writeLong(long value) throws IOException {
		writeInt((int)value);
		writeInt((int)(value >> 32));
	}
}
