package ZalvoVo;

public class RsbItemImpl extends AttributeItem {

	public RsbItemImpl(ItemAttributes store) {
		super(store);
	}

	/** An item over a store, open for writing. */
	public static RsbItemImpl open(ItemAttributes store) {
		RsbItemImpl item = new RsbItemImpl(store);
		item.setOpen(true);
		return item;
	}

	public ODataProperties getProperties() {
		return getStore();
	}
}
