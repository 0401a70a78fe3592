package ZalvoVo;

// Receives compressed bytes pushed by a FastDeflater.
interface ZipOutput
{
	void writeQuietly(byte[] buffer, int offset, int length);
}
