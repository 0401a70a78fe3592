package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Keeps a copy of every item fired.
 */
public class ResultCollector implements RSBCallback {
	private RSBContext context;
	private boolean catchErrors;
	private Vector<RSBItem> results = new Vector<RSBItem>();

	public ResultCollector(RSBContext context, boolean catchErrors) {
		this.context = context;
		this.catchErrors = catchErrors;
	}

	public void fireItem(RSBItem item) throws RSBException {
		results.add(RsbItemImpl.open(ItemAttributes.toText(((AttributeItem) item).getStore(), true)));
	}

	public Vector<RSBItem> getResults() {
		return results;
	}

	/** The last item fired, or null. */
	public RSBItem getItem() {
		return results.isEmpty() ? null : results.lastElement();
	}

	public void clear() {
		results = new Vector<RSBItem>();
	}
}
