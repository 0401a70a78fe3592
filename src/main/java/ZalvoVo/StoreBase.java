package ZalvoVo;

/**
 * Base of the key and certificate stores.
 */
public class StoreBase
{
	protected static final byte[] EMPTY_BYTES = ByteConstants.EMPTY;

	protected StoreBase(Object lock)
	{
	}
}
