package ZalvoVo;

/**
 * Base of the decoders that run step by step on the input they are given. It answers to the
 * InflateBuffer calls, so DecompressInputStream can drive it like the inflater.
 */
abstract class ByteDecoder extends InflateBuffer
{
	protected int state;
	protected BitReader bitReader = new BitReader();
	protected RangeDecoder decoder = new RangeDecoder(bitReader);

	public ByteDecoder() {
		super(null);
		initialize();
	}

	// decodes what the input allows; true once the end is reached
	protected abstract boolean decodeStep();

	public void initialize() {
		state = 0;
	}

	@Override
	public boolean finished() {
		return state == 7 && bitReader.outPos == bitReader.outCount;
	}

	@Override
	public void setInput(byte[] data, int offset, int count) {
		bitReader.append(data, offset, count);
	}

	@Override
	public void endInput() {
		bitReader.ended = true;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		if (bitReader.outPos == bitReader.outCount && state != 7) {
			bitReader.outPos = bitReader.outCount = 0;
			decodeStep();
		}
		int n = Math.min(count, bitReader.outCount - bitReader.outPos);
		System.arraycopy(bitReader.output, bitReader.outPos, buffer, offset, n);
		bitReader.outPos += n;
		return n;
	}

	@Override
	public boolean needsInput() {
		return !bitReader.ended;
	}

	@Override
	public byte[] remainingInput(int count) {
		byte[] rest = new byte[Math.min(count, bitReader.available())];
		System.arraycopy(bitReader.input, bitReader.inPos, rest, 0, rest.length);
		return rest;
	}

	/**
	 * The decoder's input (read by bits or bytes) and its output.
	 */
	static class BitReader
	{
		byte[] input = new byte[4096];
		int inPos;
		int inEnd;
		long consumed;
		boolean ended;
		byte[] output = new byte[4096];
		int outPos;
		int outCount;
		private int bits;
		private int bitCount;

		void append(byte[] data, int offset, int count) {
			if (inEnd + count > input.length) {
				byte[] grown = new byte[Math.max(input.length, 2 * (inEnd - inPos + count))];
				System.arraycopy(input, inPos, grown, 0, inEnd - inPos);
				input = grown;
				inEnd -= inPos;
				inPos = 0;
			}
			System.arraycopy(data, offset, input, inEnd, count);
			inEnd += count;
		}

		int available() {
			return inEnd - inPos;
		}

		// the next byte, 0 past the end of the input
		int readByte() {
			if (inPos == inEnd) {
				return 0;
			}
			consumed++;
			return input[inPos++] & 0xFF;
		}

		// the next count bits, lowest first; code 130 when the input is not there yet
		int readBits(int count) {
			while (bitCount < count) {
				if (inPos == inEnd && !ended) {
					throw new Asn1Exception(130, "More input needed.");
				}
				bits |= readByte() << bitCount;
				bitCount += 8;
			}
			int value = bits & (int)((1L << count) - 1);
			bits >>>= count;
			bitCount -= count;
			return value;
		}

		void write(int value) {
			output[outCount++] = (byte)value;
		}
	}

	/**
	 * Range decoder of PPMd variant I (32-bit low/range, carry-less).
	 */
	static class RangeDecoder
	{
		private BitReader in;
		long low;
		long range;
		long code;

		RangeDecoder(BitReader in) {
			this.in = in;
		}

		void init() {
			low = 0;
			range = 0xFFFFFFFFL;
			code = 0;
			for (int i = 0; i < 4; i++) {
				code = (code << 8 | in.readByte()) & 0xFFFFFFFFL;
			}
		}

		long getThreshold(int total) {
			range /= total;
			return code / range;
		}

		void decode(long start, long size) {
			start *= range;
			low = (low + start) & 0xFFFFFFFFL;
			code = (code - start) & 0xFFFFFFFFL;
			range = (range * size) & 0xFFFFFFFFL;
			while (true) {
				if ((low ^ ((low + range) & 0xFFFFFFFFL)) >= 1L << 24) {
					if (range >= 1L << 15) {
						break;
					}
					range = (-low) & ((1L << 15) - 1);
				}
				code = (code << 8 | in.readByte()) & 0xFFFFFFFFL;
				range = (range << 8) & 0xFFFFFFFFL;
				low = (low << 8) & 0xFFFFFFFFL;
			}
		}
	}
}
