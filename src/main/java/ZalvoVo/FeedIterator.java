package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBException;

/**
 * Reads the items of a feed saved by an earlier rsb:call (its cache key is the expression); item 0 is its meta item.
 */
public class FeedIterator {
	public static final int MODE_ITEMS = 1;
	public static final int TYPE_ALL = 0;
	public int mode = MODE_ITEMS;
	public int type = TYPE_ALL;
	public String expression;
	public boolean countOnly = false;
	private String module;
	private String operation;
	private Vector items = new Vector();

	public FeedIterator(String module, String operation) {
		this.module = module;
		this.operation = operation;
	}

	public void open(EvalContext ctx) throws RSBException {
		Vector feed = (Vector) ctx.feedCache.get(expression);
		if (feed == null)
			throw new RSBException("rsb:call", "The feed " + expression + " of " + operation + " does not exist.");
		items = feed;
	}

	public int size() {
		return items.size();
	}

	public ItemAttributes get(int i) {
		return (ItemAttributes) items.get(i);
	}
}
