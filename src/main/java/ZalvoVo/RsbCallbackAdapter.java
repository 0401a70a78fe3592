package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;

/**
 * The top listener of a context: each item pushed is copied, then handed to the RSBCallback,
 * or kept (without a callback) until the run ends.
 */
public class RsbCallbackAdapter extends ItemCallbackAdapter {
	private RSBCallback callback;
	private Vector results = new Vector();

	public RsbCallbackAdapter(RSBCallback callback) {
		super(callback);
		this.callback = callback;
	}

	public void emitItem(EvalContext ctx, ItemAttributes items) throws RSBException {
		ODataProperties copy = ItemAttributes.toText(items, false);
		items.removeValues("*");
		if (callback != null)
			onItem(ctx, copy);
		else
			results.add(RsbItemImpl.open(copy));
	}

	/** Turns tracing on or off: nothing is traced. */
	public void setTrace(boolean trace) {
	}

	/** The run failed: the error goes on to the caller. */
	public void onError(EvalContext ctx, RSBException error) throws RSBException {
		throw error;
	}

	/** The items kept so far. */
	public Vector getResults() {
		return results;
	}

	/** The run ended: the next run keeps its own items. */
	public void onEnd(EvalContext ctx) {
		results = new Vector();
	}
}
