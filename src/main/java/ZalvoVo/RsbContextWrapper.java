package ZalvoVo;

import belvomex.netsuite.RSBContext;

/**
 * An RSBContext over the running script's EvalContext.
 */
public interface RsbContextWrapper extends RSBContext {

	EvalContext getEvalContext();

	default EvalContext getRequest() {
		return getEvalContext();
	}

	default EvalContext getItemCache() {
		return getEvalContext();
	}

	default EvalContext getItemStore() {
		return getEvalContext();
	}
}
