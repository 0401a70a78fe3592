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

	public void execute(EvalContext ctx, boolean reserved) throws RSBException {
		operation.exec(new FormatterProvider(ctx));
	}
}
