package ZalvoVo;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of an HTTP request.
 */
public class HttpRequestInfo {
	protected HttpServletRequest request;

	public HttpRequestInfo(HttpServletRequest request) {
		this.request = request;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	public Hashtable getParameters() {
		Hashtable params = new Hashtable();
		for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			params.put(name, request.getParameter(name));
		}
		return params;
	}
}
