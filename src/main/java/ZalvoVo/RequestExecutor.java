package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * Runs the script of an HTTP request with the request's parameters as inputs.
 */
public class RequestExecutor extends XmlExecutor {

	public void execute(EvalContext ec, HttpRequestInfo request) throws RSBException {
		super.execute(ec, request);
		ec.process();
	}
}
