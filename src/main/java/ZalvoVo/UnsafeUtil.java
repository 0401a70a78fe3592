package ZalvoVo;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Text and byte helpers of the certificate store; memory access through sun.misc.Unsafe.
 */
class UnsafeUtil
{
	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	static String toText(byte[] b)
	{
		return b == null ? null : ColumnNames.encode(b);
	}

	static String asString(byte[] b)
	{
		return toText(b);
	}

	static String decode(byte[] b, String charset)
	{
		return new String(b, Charset.forName(charset));
	}

	static byte[] toBytes(String s)
	{
		return s == null ? ByteConstants.EMPTY : ColumnNames.toBytes(s);
	}

	static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	static boolean equalsIgnoreCase(String a, String b)
	{
		return ColumnNames.equalsIgnoreCase(a, b);
	}

	static boolean bytesEqual(byte[] a, byte[] b)
	{
		return a != null && b != null && Arrays.equals(a, b);
	}

	static byte[] copy(byte[] b)
	{
		return b == null ? null : b.clone();
	}

	static byte[] copyBytes(byte[] b)
	{
		return copy(b);
	}

	static void clear(byte[] b)
	{
		if (b != null) Arrays.fill(b, (byte)0);
	}

	/**
	 * The bytes of base64 text (line breaks and spaces are skipped).
	 */
	static byte[] decodeText(String s)
	{
		return Base64.getMimeDecoder().decode(s);
	}

	static String newId()
	{
		return Long.toHexString(ids.incrementAndGet());
	}

	static String[] split(String s, String delimiter, boolean trim)
	{
		return Utils.split(s, delimiter, trim, false);
	}

	static int toInt(String s)
	{
		return Converter.toInt(s);
	}

	/**
	 * The first <code>count</code> bytes written as hex digits in <code>hex</code>.
	 */
	static byte[] parseHex(int count, byte[] hex)
	{
		byte[] b = new byte[Math.min(count, hex.length / 2)];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte)Integer.parseInt(new String(hex, 2 * i, 2, StandardCharsets.US_ASCII), 16);
		}
		return b;
	}

	/**
	 * A PEM block of the bytes under the label.
	 */
	static byte[] toPem(byte[] b, String label)
	{
		String text = "-----BEGIN " + label + "-----\n"
			+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(b)
			+ "\n-----END " + label + "-----\n";
		return toBytes(text);
	}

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
		return Utils.readUnsigned(buffer, offset, length);
	}
}
