/*
 * Forwards each item event to an RSBCallback, passing it the attributes wrapped by
 * RsbItemImpl.open; when the callback is null, events are dropped.
 */
package ZalvoVo;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;

public class ItemCallbackAdapter implements ItemListener
{
	private RSBCallback callback;

	public ItemCallbackAdapter(final RSBCallback destination) {
		callback = null;
		callback = destination;
	}

	public void onItem(final RequestContext context, final ItemAttributes attributes) throws RSBException {
		if (callback != null) {
			callback.fireItem(RsbItemImpl.open(attributes));
		}
	}
}
