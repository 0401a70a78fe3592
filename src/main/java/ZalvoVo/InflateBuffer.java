package ZalvoVo;

// Raw inflate (no zlib wrapper) over java.util.zip.Inflater; the callers read the headers and footers.
class InflateBuffer
{
	private java.util.zip.Inflater inflater;
	private byte[] input = new byte[0];
	private int inputEnd;
	private boolean ended;

	public InflateBuffer() {
		this(new java.util.zip.Inflater(true));
	}

	protected InflateBuffer(java.util.zip.Inflater inflater) {
		this.inflater = inflater;
	}

	// true once the end of the compressed data is reached
	public boolean finished() {
		return inflater.finished();
	}

	// sets the next slice of input
	public void setInput(byte[] data, int offset, int count) {
		input = data;
		inputEnd = offset + count;
		inflater.setInput(data, offset, count);
	}

	// no more input will come
	public void endInput() {
		ended = true;
	}

	public int read(byte[] buffer, int offset, int count) {
		try {
			return inflater.inflate(buffer, offset, count);
		}
		catch (java.util.zip.DataFormatException e) {
			throw new DataFormatException(101, "Error decoding compressed data: " + e.getMessage());
		}
	}

	// true when more input is needed and may still come
	public boolean needsInput() {
		return inflater.needsInput() && !ended;
	}

	// up to count bytes of the input left over after the compressed data
	public byte[] remainingInput(int count) {
		int remaining = Math.min(inflater.getRemaining(), count);
		byte[] rest = new byte[remaining];
		System.arraycopy(input, inputEnd - inflater.getRemaining(), rest, 0, remaining);
		return rest;
	}
}
