package ZalvoVo;

// Reads raw memory and byte arrays.
abstract class MemoryAccessor
{
	public abstract void copyBytes(long sourceAddress, byte[] buffer, int offset, int length);

	public abstract long readLong(byte[] buffer, int offset, int length);
}
