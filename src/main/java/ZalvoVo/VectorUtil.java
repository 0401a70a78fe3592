package ZalvoVo;

import java.util.List;
import java.util.Vector;

import belvomex.netsuite.RSBItem;

public class VectorUtil {
	public static List<RSBItem> toList(Vector<RSBItem> items) { return ItemFactory.toList(items); }
}
