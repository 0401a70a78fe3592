/*
 * Holds RSBItem metadata in tables keyed by name, type, id or key, plus list tables keyed by name
 * and type, and tracks its own age so callers can tell when it has expired.
 */
package ZalvoVo;

import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBItem;

class MetaDataCache
{
	public Hashtable<String, List<RSBItem>> listsByName = new Hashtable<String, List<RSBItem>>();
	public Hashtable<String, List<RSBItem>> listsByType = new Hashtable<String, List<RSBItem>>();
	public Hashtable<String, RSBItem> itemsByName = new Hashtable<String, RSBItem>();
	public Hashtable<String, RSBItem> itemsByType = new Hashtable<String, RSBItem>();
	public Hashtable<String, RSBItem> itemsById = new Hashtable<String, RSBItem>();
	public Hashtable<String, RSBItem> itemsByKey = new Hashtable<String, RSBItem>();
	
	private long creationTime = System.currentTimeMillis();
	
	public boolean isExpired(int secs)
	{
		// Age is measured in milliseconds from construction; with secs of 60, the cache counts as
		// expired once more than 60000 ms have passed.
		return System.currentTimeMillis() - creationTime > secs * 1000;
	}
}
