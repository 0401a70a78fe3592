package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * An item the driver hands to the engine under its name (RsbProvider.setItems); its attributes are kept in an open
 * item.
 */
public abstract class NamedItem extends RSBBasicItem implements RSBItem {
	protected RSBItem item = ItemFactory.create();

	public String getAttr(String name) throws RSBException {
		return item.getAttr(name);
	}

	public String getAttr(String name, int index) throws RSBException {
		return item.getAttr(name, index);
	}

	public int getAttrCount(String name) throws RSBException {
		return item.getAttrCount(name);
	}

	public void setAttr(String name, String value) throws RSBException {
		item.setAttr(name, value);
	}

	public void setAttr(String name, String value, int index) throws RSBException {
		item.setAttr(name, value, index);
	}

	public String[] listAttrs() {
		return item.listAttrs();
	}

	public String[] listAttrs(String ns) {
		return item.listAttrs(ns);
	}

	public void clearAttrs(String ns) throws RSBException {
		item.clearAttrs(ns);
	}

	public void copyFrom(RSBItem other) throws RSBException {
		item.copyFrom(other);
	}
}
