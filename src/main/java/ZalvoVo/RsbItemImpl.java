package ZalvoVo;

public class RsbItemImpl extends AttributeItem {

	public RsbItemImpl(ItemAttributes store) {
		super(store);
	}

	public ODataProperties getProperties() {
		return getStore();
	}
}
