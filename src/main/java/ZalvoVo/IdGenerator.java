package ZalvoVo;

import java.util.UUID;

/**
 * Supports generation of unique random IDs.
 */
class IdGenerator
{
	/**
	 * Return a new random ID.
	 */
	public static String newRandomId()
	{
		return Integer.toHexString(UUID.randomUUID().hashCode());
	}
}
