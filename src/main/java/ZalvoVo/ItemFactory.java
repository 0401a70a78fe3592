package ZalvoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import belvomex.netsuite.RSBItem;

/**
 * Makes the driver's metadata and row items.
 */
public class ItemFactory {

	/** A new empty item, open for writing. */
	public static RSBItem create() {
		return RsbItemImpl.open(new ODataProperties());
	}

	public static List<RSBItem> toList(Vector<RSBItem> items) {
		return new ArrayList<RSBItem>(items);
	}
}
