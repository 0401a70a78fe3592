package ZalvoVo;

/**
 * A byte buffer that reserves a header ahead of its payload.
 */
class LengthPrefixedBuffer extends PacketBuffer {
	
	/**
	 * Constructs an empty, {@code LengthPrefixedBuffer}.
	 */
	public LengthPrefixedBuffer() {
		writeInt(0);
		writeInt(0);
		writeInt(0);
		writeInt(0);
	}
	
	/**
	 * Constructs a {@code LengthPrefixedBuffer} from an array of bytes. Note that the array must 
	 * start with the header.
	 * @param data An array of bytes.
	 */
	public LengthPrefixedBuffer(byte[] data) {
		super(data);

		// Skip the header
		this.readInt();
		this.readInt();
		this.readInt();
		this.readInt();
	}
	
	@Override
	public int getPayloadLength() {
		// Don't count the header.
		return size - 16;
	}

	/**
	 * Returns {@code true} if there are remaining bytes in the buffer, otherwise {@code false}.
	 * @return {@code true} if there are remaining bytes in the buffer, otherwise {@code false}.
	 */
	public boolean hasRemaining() {
		return (position < size);
	}

	/**
	 * Writes an array of bytes to the buffer, prefixed with the length of the array.
	 * @param buffer An array of bytes.
	 */
	@Override
	public void putBytes(byte[] buffer) {
		putByte(buffer.length & 0xFF);
		writeBytes(buffer, 0, buffer.length);
	}
	
	/**
	 * Reads an array of bytes from the buffer. The first byte read is assumed to be the length 
	 * of the rest of the array.
	 */
	@Override
	public byte[] getBytes() {
		int length = (getByte() & 0xFF);
		
		return readBytes(length);
	}
	
	/**
	 * Writes a typed buffer to the buffer. A typed buffer is an array of bytes prefixed with 
	 * the type and the length of the array.
	 * @param type An integer value identifying the type of the array to be written.
	 * @param buffer An array of bytes.
	 */
	public void putTypedBytes(int type, byte[] buffer) {
		// Write the type
		putInt(type);
		putInt(buffer.length);
		writeBytes(buffer, 0, buffer.length);
	}
	
	/**
	 * Skip a specified number of bytes within the buffer.
	 * @param bytes The number of bytes to skip.
	 */
	public void skip(int bytes) {
		ensureAvailable(bytes);
		position += bytes;
	}
}
