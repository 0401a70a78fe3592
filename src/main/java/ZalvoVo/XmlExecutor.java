package ZalvoVo;

import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.netsuite.RSBException;

/**
 * Takes an HTTP request into a context: its parameters become the inputs, its script (@script) is run by process().
 * The inputs odata:path (the path after the script) and odata:query (the query text), the property odata:httpmethod
 * and, with the parameter @rss, the format rss are set for the data services.
 */
public class XmlExecutor {

	public void execute(EvalContext ec, HttpRequestInfo request) throws RSBException {
		ItemAttributes input = ec.getParams();
		Hashtable params = request.getParameters();
		for (Enumeration en = params.keys(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			input.setValue(name, (String) params.get(name));
		}
		if (request instanceof RsbRequestParams)
			input.setValue("@script", ((RsbRequestParams) request).serverVariable("path_translated"));
		input.setValue("odata:path", request.path());
		input.setValue("odata:query", request.request.getQueryString());
		ec.getProperties().setValue("odata:httpmethod", request.request.getMethod());
		if (params.containsKey("@rss"))
			ec.state.format = "rss";
	}
}
