package ZalvoVo;

/**
 * Runs a subclass's block function over whole messages in one of the modes 1 = CBC, 2 = ECB,
 * 3 = OFB, 4 = CFB, with the padding 1 = none, 2 = PKCS #7, 3 = zeros. The subclass
 * transforms <code>block</code> in place in {@link #processBlock()}; in OFB and CFB it must
 * run the cipher forward whichever way the data goes.
 */
public abstract class BlockCipherEngine
{
	protected byte[] block;
	protected int mode;
	protected int padding;
	protected boolean keyReady;
	protected boolean ivReady;
	protected boolean padded;
	protected boolean finalized;
	protected boolean pending;
	private byte[] iv;

	protected BlockCipherEngine(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding)
	{
		this.block = new byte[inputBlockSize];
		this.iv = iv != null ? iv.clone() : new byte[inputBlockSize];
		this.mode = mode;
		this.padding = padding;
	}

	protected abstract void processBlock() throws Exception;

	public byte[] encrypt(byte[] data) throws CryptoException
	{
		int n = block.length;
		int pad = padding == 2 ? n - data.length % n : padding == 3 ? (n - data.length % n) % n : 0;
		byte[] in = new byte[data.length + pad];
		System.arraycopy(data, 0, in, 0, data.length);
		for (int i = data.length; i < in.length && padding == 2; i++)
			in[i] = (byte) pad;
		return transform(in, true);
	}

	public byte[] decrypt(byte[] data) throws CryptoException
	{
		byte[] out = transform(data, false);
		if (padding != 2 || out.length == 0)
			return out;
		int pad = out[out.length - 1] & 0xFF;
		if (pad == 0 || pad > block.length || pad > out.length)
			throw new CryptoException("Padding is invalid and cannot be removed.");
		byte[] result = new byte[out.length - pad];
		System.arraycopy(out, 0, result, 0, result.length);
		return result;
	}

	private byte[] transform(byte[] in, boolean encrypting) throws CryptoException
	{
		int n = block.length;
		if ((mode == 1 || mode == 2) && in.length % n != 0)
			throw new CryptoException("The data length is not a multiple of the block size.");
		byte[] out = new byte[in.length];
		byte[] feedback = iv.clone();
		try
		{
			for (int off = 0; off < in.length; off += n)
			{
				int len = Math.min(n, in.length - off);
				if (mode == 2 || mode == 1 && !encrypting)
					System.arraycopy(in, off, block, 0, n);
				else if (mode == 1)
					for (int i = 0; i < n; i++)
						block[i] = (byte) (in[off + i] ^ feedback[i]);
				else
					System.arraycopy(feedback, 0, block, 0, n);
				processBlock();
				if (mode == 2 || mode == 1 && encrypting)
					System.arraycopy(block, 0, out, off, n);
				else
					for (int i = 0; i < len; i++)
						out[off + i] = (byte) (block[i] ^ (mode == 1 ? feedback[i] : in[off + i]));
				if (mode == 1)
					System.arraycopy(encrypting ? out : in, off, feedback, 0, n);
				else if (mode == 3)
					System.arraycopy(block, 0, feedback, 0, n);
				else if (mode == 4 && len == n)
					System.arraycopy(encrypting ? out : in, off, feedback, 0, n);
			}
		}
		catch (Exception e)
		{
			throw new CryptoException(Asn1Exception.getErrorMessage(e));
		}
		return out;
	}
}
