package ZalvoVo;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

public class RsbRequestParams extends HttpRequestInfo {

	public RsbRequestParams(HttpServletRequest request) {
		super(request);
	}

	/** A header, or with "path_translated" the file of the script the request names (null: none). */
	public String d(String name) {
		if (!name.equals("path_translated"))
			return request.getHeader(name);
		int end = scriptEnd();
		return (end < 0) ? null : new File(request.getServletContext().getRealPath("/"), fullPath().substring(0, end)).getPath();
	}

	public String f() {
		return request.getMethod();
	}

	public long j() {
		return request.getContentLengthLong();
	}

	public String k() {
		return request.getRequestURL().toString();
	}

	public String l() {
		return request.getRemoteAddr();
	}
}
