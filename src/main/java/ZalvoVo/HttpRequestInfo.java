package ZalvoVo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of an HTTP request, and its path: the script it names (the first part that ends in .rsb or .rsd)
 * and the path that follows the script.
 */
public class HttpRequestInfo {
	private static final Pattern SCRIPT_END = Pattern.compile("\\.rs[bd](?=/|$)", Pattern.CASE_INSENSITIVE);
	protected HttpServletRequest request;
	private boolean queryCleared = false;

	public HttpRequestInfo(HttpServletRequest request) {
		this.request = request;
	}

	public String getParameter(String name) {
		return queryCleared ? null : request.getParameter(name);
	}

	public Hashtable getParameters() {
		Hashtable params = new Hashtable();
		for (Enumeration en = request.getParameterNames(); !queryCleared && en.hasMoreElements();) {
			String name = (String) en.nextElement();
			params.put(name, request.getParameter(name));
		}
		return params;
	}

	/** Drops the query: no parameter is read from then on. */
	public void clearQuery() {
		queryCleared = true;
	}

	public String header(String name) {
		return request.getHeader(name);
	}

	/** The path of the request in its application (decoded). */
	protected String fullPath() {
		return request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
	}

	/** Where the script ends in fullPath(), -1 when it names none. */
	protected int scriptEnd() {
		Matcher m = SCRIPT_END.matcher(fullPath());
		return m.find() ? m.end() : -1;
	}

	/** The path after the script: /Customers('a') of db.rsd/Customers('a'). */
	public String path() {
		int end = scriptEnd();
		return (end < 0) ? "" : fullPath().substring(end);
	}
}
