package ZalvoVo;

class Bytes
{
	/**
	 * A copy of <code>length</code> bytes of <code>b</code> from <code>offset</code>.
	 */
	static byte[] copyRange(byte[] b, int offset, int length)
	{
		byte[] result = new byte[length];
		System.arraycopy(b, offset, result, 0, length);
		return result;
	}
}
