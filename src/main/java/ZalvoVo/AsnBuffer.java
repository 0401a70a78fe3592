package ZalvoVo;

/**
 * DER bytes written one element after another, or read: a read buffer is a view of
 * bytes from <code>start</code> to <code>end</code>, read at <code>position</code>.
 */
class AsnBuffer
{
	private byte[] data;
	private int start;
	private int end;
	private int position;

	public AsnBuffer()
	{
		this(ByteConstants.EMPTY, 0, 0);
	}

	public AsnBuffer(byte[] data, int start, int end)
	{
		this.data = data;
		this.start = start;
		this.end = end;
		this.position = start;
	}

	/**
	 * Appends the bytes from <code>start</code> to <code>end</code>; <code>position</code>, the
	 * source's read position, is not needed to append.
	 */
	public void write(byte[] b, int start, int end, int position)
	{
		byte[] d = new byte[this.end - this.start + end - start];
		System.arraycopy(data, this.start, d, 0, this.end - this.start);
		System.arraycopy(b, start, d, this.end - this.start, end - start);
		data = d;
		this.start = 0;
		this.end = d.length;
	}

	public void writeRaw(byte[] b, int start, int end, int position)
	{
		write(b, start, end, position);
	}

	public void append(byte[] b, int start, int end, int position)
	{
		write(b, start, end, position);
	}

	public void writeNull()
	{
		write(new byte[] { 5, 0 }, 0, 2, 0);
	}

	/**
	 * Turns what was written into the value of one element with the tag.
	 */
	public void wrap(int tag)
	{
		DerBuffer b = new DerBuffer();
		b.writeField(Bytes.copyRange(data, start, end - start), tag);
		data = b.toByteArray();
		start = 0;
		end = data.length;
	}

	public void setTag(int tag)
	{
		wrap(tag);
	}

	/**
	 * A read buffer of the element at the position, which this buffer then skips.
	 */
	public AsnBuffer openSequence()
	{
		int[] h = header();
		AsnBuffer b = new AsnBuffer(data, position, h[2]);
		position = h[2];
		return b;
	}

	public AsnBuffer openConstructed()
	{
		return openSequence();
	}

	/**
	 * Reads the tag and length at the position; returns the tag.
	 */
	public int readHeader()
	{
		int[] h = header();
		position = h[1];
		return h[0];
	}

	/**
	 * Reads what is left of the buffer.
	 */
	public byte[] readRemaining()
	{
		byte[] b = Bytes.copyRange(data, position, end - position);
		position = end;
		return b;
	}

	public int peekTag()
	{
		return isEnd() ? -1 : data[position] & 0xFF;
	}

	public boolean skipNull()
	{
		if (peekTag() != 5) return false;
		position = header()[2];
		return true;
	}

	public boolean isEnd()
	{
		return position >= end;
	}

	public boolean isAtEnd()
	{
		return isEnd();
	}

	public void closeSequence()
	{
		if (!isEnd())
		{
			throw new Asn1Exception(222, "Unexpected data at the end of an ASN.1 element.");
		}
	}

	public void close()
	{
		closeSequence();
	}

	public void closeConstructed()
	{
		closeSequence();
	}

	/**
	 * The tag, the start and the end of the value of the element at the position.
	 */
	private int[] header()
	{
		if (position + 2 > end)
		{
			throw new Asn1Exception(222, "Unexpected end of ASN.1 data.");
		}
		int p = position + 1;
		int n = data[p++] & 0xFF;
		if (n >= 0x80)
		{
			int count = n & 0x7F;
			n = 0;
			for (int i = 0; i < count && count <= 4 && p < end; i++)
			{
				n = (n << 8) | (data[p++] & 0xFF);
			}
		}
		if (n < 0 || p + n > end)
		{
			throw new Asn1Exception(222, "Invalid ASN.1 length.");
		}
		return new int[] { data[position] & 0xFF, p, p + n };
	}

	public byte[] getBytes()
	{
		return data;
	}

	public byte[] getBuffer()
	{
		return data;
	}

	public int getStart()
	{
		return start;
	}

	public int getOffset()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}

	public int getLength()
	{
		return end - start;
	}

	public int getPosition()
	{
		return position;
	}
}
