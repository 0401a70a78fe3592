package ZalvoVo;

class RandomBytes
{
	private static final SecureRandomSource random = new SecureRandomSource();

	static synchronized byte[] generate(int count)
	{
		byte[] buf = new byte[count];
		random.nextBytes(buf);
		return buf;
	}
}
