package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;
import belvomex.netsuite.RSBItem;

/**
 * An item given to the engine by its host, under its name: a copy of its values; a value set on it is set on the
 * host's item too.
 */
public class ItemWrapper extends ODataProperties {
	private RSBItem host;

	public ItemWrapper(RSBBasicItem item) {
		description = item.getName();
		if (item instanceof RSBItem) {
			host = (RSBItem) item;
			String[] names = ((RSBItem) item).listAttrs();
			for (int i = 0; i < names.length; i++) {
				try {
					setValue(names[i], ((RSBItem) item).getAttr(names[i]));
				} catch (Exception e) {
				}
			}
		}
	}

	public void setAttr(String name, String value) {
		super.setAttr(name, value);
		try {
			if (host != null)
				host.setAttr(name, value);
		} catch (Exception e) {
		}
	}
}
