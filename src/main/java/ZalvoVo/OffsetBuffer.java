/*
 * Stores values in a char array where every access subtracts the static baseOffset, so callers
 * pass absolute offsets and array index 0 sits at offset baseOffset. Integers are kept one byte
 * per char in little-endian order. The head and tail cursors start just past the sized region, and
 * because baseOffset is a shared mutable static, changing it shifts every address.
 */
package ZalvoVo;

// Character buffer addressed by absolute offsets starting at baseOffset.
class OffsetBuffer
{
	private int size;
	private char[] chars;
	public static int baseOffset = 5439552;

	public OffsetBuffer(final int size) {
		this.size = size;
		// 24 spare chars sit past size, so the head cursor (array index size) and the tail cursor
		// (index size+12) each start inside the array with 12 chars of room.
		chars = new char[size + 12 + 12];
	}

	public HeadCursor headCursor() {
		return new HeadCursor(this, size + OffsetBuffer.baseOffset);
	}

	public TailCursor tailCursor() {
		return new TailCursor(this, size + OffsetBuffer.baseOffset + 12);
	}

	public char[] readChars(final int offset, final int count) {
		final char[] buf = new char[count];
		for (int i = 0; i < count; ++i) {
			buf[i] = chars[offset + i - OffsetBuffer.baseOffset];
		}
		return buf;
	}

	public void writeChars(final int offset, final char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			this.chars[offset + i - OffsetBuffer.baseOffset] = chars[i];
		}
	}

	public char charAt(final int offset) {
		return chars[offset - OffsetBuffer.baseOffset];
	}

	public void setChar(final int offset, final char value) {
		chars[offset - OffsetBuffer.baseOffset] = value;
	}

	public long readInt(final int offset) {
		final long b0 = charAt(offset);
		final long b1 = charAt(offset + 1);
		final long b2 = charAt(offset + 2);
		final long b3 = charAt(offset + 3);
		// Shifts and + bind before &, which binds before |, so the byte sum is masked to 32 bits;
		// chars 0x78, 0x56, 0x34, 0x12 read as 0x12345678, and a char above 0xFF would carry into
		// the next byte.
		return 0x0L | (b3 << 24) + (b2 << 16) + (b1 << 8) + b0 & 0xFFFFFFFFL;
	}

	public void writeInt(final int offset, final long value) {
		// Each byte is masked to 0xFF and stored low byte first, the inverse of readInt.
		final char b3 = (char)(value >>> 24 & 0xFFL);
		final char b2 = (char)(value >>> 16 & 0xFFL);
		final char b1 = (char)(value >>> 8 & 0xFFL);
		final char b0 = (char)(value & 0xFFL);
		setChar(offset, b0);
		setChar(offset + 1, b1);
		setChar(offset + 2, b2);
		setChar(offset + 3, b3);
	}

	public int readShort(final int offset) {
		final int b0 = charAt(offset);
		final int b1 = charAt(offset + 1);
		// + binds before &, so the sum is masked to 16 bits; chars 0x34, 0x12 read as 0x1234.
		return b0 + (b1 << 8) & 0xFFFF;
	}

	public void writeShort(final int offset, final int value) {
		final char b1 = (char)(value >>> 8 & 0xFF);
		final char b0 = (char)(value & 0xFF);
		setChar(offset, b0);
		setChar(offset + 1, b1);
	}

	public void copyBytes(final TailCursor destCursor, final TailCursor srcCursor, final int count) {
		final int srcOffset = srcCursor.getPosition();
		final int destOffset = destCursor.getPosition();
		// The copy runs low to high, so with dest at src+1 and count 3, positions dest to dest+2
		// all receive the char at src.
		for (int i = 0; i < count; ++i) {
			chars[destOffset + i - OffsetBuffer.baseOffset] = chars[srcOffset + i - OffsetBuffer.baseOffset];
		}
	}
}
