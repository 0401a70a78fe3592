package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;
import belvomex.netsuite.RSBItem;

/**
 * An item given to the engine by its host, under its name.
 */
public class ItemWrapper extends ODataProperties {

	public ItemWrapper(RSBBasicItem item) {
		description = item.getName();
		if (item instanceof RSBItem) {
			String[] names = ((RSBItem) item).listAttrs();
			for (int i = 0; i < names.length; i++) {
				try {
					setValue(names[i], ((RSBItem) item).getAttr(names[i]));
				} catch (Exception e) {
				}
			}
		}
	}
}
