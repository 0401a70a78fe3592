package ZalvoVo;

import java.util.Hashtable;

/**
 * Cached data by key.
 */
public class CacheStore {
	protected Hashtable entries = new Hashtable();
}
