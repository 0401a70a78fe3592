package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * Receives the items that an operation or a script pushes.
 */
public interface ItemListener {

	default void emitItem(EvalContext ctx, ItemAttributes items) throws RSBException {
		onItem(ctx, items);
	}

	default void onItem(RequestContext context, ItemAttributes attributes) throws RSBException {
	}
}
