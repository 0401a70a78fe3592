package ZalvoVo;

// Fastest raw deflate that can also push its output to a ZipOutput as the input comes in.
class FastDeflater extends ZlibDeflater
{
	private ZipOutput output;
	private byte[] buffer = new byte[4096];

	public FastDeflater() {
		super(java.util.zip.Deflater.BEST_SPEED);
	}

	public void setOutput(ZipOutput output) {
		this.output = output;
	}

	// deflate(null, 0, 0) pushes all output ready so far to the ZipOutput
	@Override
	public int deflate(byte[] buffer, int offset, int count) {
		if (buffer != null) {
			return super.deflate(buffer, offset, count);
		}
		int n;
		while ((n = super.deflate(this.buffer, 0, this.buffer.length)) > 0) {
			output.writeQuietly(this.buffer, 0, n);
		}
		return 0;
	}
}
