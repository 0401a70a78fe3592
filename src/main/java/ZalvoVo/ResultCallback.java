package ZalvoVo;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Keeps one value: that of the first attribute of the last item fired (a count, for instance).
 */
public class ResultCallback implements RSBCallback {
	public String value = null;

	public void fireItem(RSBItem item) throws RSBException {
		String[] names = item.listAttrs();
		value = (names.length == 0) ? null : item.getAttr(names[0]);
	}
}
