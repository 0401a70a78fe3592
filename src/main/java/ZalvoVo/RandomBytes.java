package ZalvoVo;

class RandomBytes
{
	private static final SecureRandomSource2 random = new SecureRandomSource2();

	static synchronized byte[] generate(int count)
	{
		byte[] buf = new byte[count];
		random.nextBytes(buf);
		return buf;
	}
}
