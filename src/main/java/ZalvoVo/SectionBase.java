package ZalvoVo;

import java.util.Vector;

/**
 * An element of a DER encoding (tag, length, contents), decoded from a byte array. A decoded
 * element keeps its contents, so it encodes back to the same bytes; a structured one decodes its
 * parts (see {@link #parts()}) or its list of children (see {@link #createChild()}) as well.
 */
class SectionBase
{
	/** The tag expected on decoding (0: any); after decoding, the tag read. */
	int tag = 0;
	int tagType = 0;
	int sequenceTag = 0;
	byte[] contents = ByteConstants.EMPTY;
	Vector children = new Vector();
	boolean complete = false;
	boolean decoded = false;
	boolean present = true;
	/** Where the element starts in the decoded bytes, and its whole length. */
	int offset = 0;
	int length = 0;
	private int end = 0;

	public void encode(DerBuffer output)
	{
		output.writeField(contents, tag);
	}

	public void writeTo(Asn1Writer output)
	{
		encode(output);
	}

	public void writeTo(AsnEncoder output)
	{
		encode(output);
	}

	public void encodeInto(DerOutput output)
	{
		encode(output);
	}

	public void encode(Asn1Output output)
	{
		encode((DerBuffer)output);
	}

	public byte[] encode()
	{
		Asn1Output output = new Asn1Output();
		encode(output);
		return output.toByteArray();
	}

	public void decode(byte[] value)
	{
		decode(value, 0);
	}

	public int decode(byte[] buffer, int position)
	{
		return parse(buffer, position);
	}

	/**
	 * Decodes the element at the position once the bytes hold all of it, and returns the position
	 * after what was read; until then it returns the position and stays incomplete.
	 */
	public int parse(byte[] buffer, int position)
	{
		if (complete) return position;
		if (position + 2 > buffer.length) return position;
		int t = readTag(buffer, position);
		if (tag != 0 && t != tag)
		{
			throw new Asn1Exception(222, "Unexpected tag " + t + " in " + getClass().getSimpleName() + ", expected " + tag + ".");
		}
		int p = position + 1;
		int n = buffer[p++] & 0xFF;
		if (n >= 0x80)
		{
			int count = n & 0x7F;
			if (count == 0 || count > 4)
			{
				throw new Asn1Exception(222, "Invalid length in " + getClass().getSimpleName() + ".");
			}
			if (p + count > buffer.length) return position;
			n = 0;
			for (int i = 0; i < count; i++)
			{
				n = (n << 8) | (buffer[p++] & 0xFF);
			}
		}
		if (n < 0 || p + n > buffer.length) return position;
		tag = t;
		offset = position;
		length = p + n - position;
		end = p + n;
		contents = Bytes.copyRange(buffer, p, n);
		return parseFrom(buffer, p);
	}

	protected int parseFrom(byte[] buffer, int position)
	{
		return skipHeader(buffer, position);
	}

	/**
	 * Reads what follows the header: the parts, or the children, and ends the element.
	 */
	protected int skipHeader(byte[] buffer, int position)
	{
		SectionBase[] parts = parts();
		for (int i = 0; parts != null && i < parts.length; i++)
		{
			SectionBase part = parts[i];
			if (part instanceof OptionalField &&
				(position >= end || (part.tag != 0 && readTag(buffer, position) != part.tag)))
			{
				part.present = false;
				continue;
			}
			position = decodePart(part, buffer, position);
		}
		while (createChild() != null && position < end)
		{
			Asn1Node child = createChild();
			position = decodePart(child, buffer, position);
			children.add(child);
		}
		return parseEnd(buffer, position);
	}

	private int decodePart(SectionBase part, byte[] buffer, int position)
	{
		int next = part.decode(buffer, position);
		if (!part.complete || next > end)
		{
			throw new Asn1Exception(222, "Invalid ASN.1 data in " + getClass().getSimpleName() + ".");
		}
		part.present = true;
		return next;
	}

	/**
	 * Marks the element decoded and returns the position after it.
	 */
	protected int parseEnd(byte[] buffer, int position)
	{
		complete = true;
		decoded = true;
		return end;
	}

	protected int completeDecode(byte[] buffer, int position)
	{
		return parseEnd(buffer, position);
	}

	public int readTag(byte[] buffer, int position)
	{
		return buffer[position] & 0xFF;
	}

	/**
	 * The parts of a structured element, in their order; optional ones are {@link OptionalField}s.
	 */
	protected SectionBase[] parts()
	{
		return null;
	}

	/**
	 * A new element of a list, or null if this is no list.
	 */
	protected Asn1Node createChild()
	{
		return null;
	}
}
