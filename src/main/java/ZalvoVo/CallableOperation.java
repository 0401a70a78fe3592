package ZalvoVo;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

/**
 * An operation loaded by name, run on the frames of an EvalContext.
 */
public class CallableOperation {
	private RSBOperation operation;

	public CallableOperation(RSBOperation operation) {
		this.operation = operation;
	}

	/** Runs the operation; an input it is not given reads the default of its info. */
	public void execute(EvalContext ctx, boolean reserved) throws RSBException {
		RsbContextImpl provider = new RsbContextImpl(ctx);
		RsbOperation info = new RsbOperation(operation.getClass().getName());
		info.setXml(operation.info());
		for (int i = 0; i < info.items.size(); i++) {
			ItemAttributes input = (ItemAttributes) info.items.get(i);
			if ("input".equalsIgnoreCase(input.getValue("info:type")) && input.getValue("info:default") != null)
				provider.defaults.setValue(input.getValue("info:name"), input.getValue("info:default"));
		}
		operation.exec(provider);
	}
}
