/*
 * MemoryAccessor that passes both operations to UnsafeUtil: copying length bytes from a raw
 * address into buffer at offset, and reading a long from buffer.
 */
package ZalvoVo;

class UnsafeBytesAccess extends MemoryAccessor {
    @Override
    public void copyBytes(long sourceAddress, byte[] buffer, int offset, int length) {
        UnsafeUtil.copyMemory(sourceAddress, buffer, offset, length);
    }

    @Override
    public long readLong(byte[] buffer, int offset, int length) {
        return UnsafeUtil.readLong(buffer, offset, length);
    }
}
