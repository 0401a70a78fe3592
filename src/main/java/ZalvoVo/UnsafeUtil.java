package ZalvoVo;

import java.lang.reflect.Field;

/**
 * Memory access through sun.misc.Unsafe.
 */
class UnsafeUtil
{
	private static final sun.misc.Unsafe UNSAFE;
	private static final long BYTE_BASE;

	static
	{
		try
		{
			Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			UNSAFE = (sun.misc.Unsafe)field.get(null);
			BYTE_BASE = UNSAFE.arrayBaseOffset(byte[].class);
		}
		catch (ReflectiveOperationException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	// copies length bytes from native memory into the buffer
	public static void copyMemory(long sourceAddress, byte[] buffer, int offset, int length)
	{
		UNSAFE.copyMemory(null, sourceAddress, buffer, BYTE_BASE + offset, length);
	}

	// the length (up to 8) bytes at offset as a little-endian number
	public static long readLong(byte[] buffer, int offset, int length)
	{
		long value = 0;
		for (int i = length - 1; i >= 0; i--)
		{
			value = value << 8 | (UNSAFE.getByte(buffer, BYTE_BASE + offset + i) & 0xFF);
		}
		return value;
	}
}
