package ZalvoVo;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

public class RsbRequestParams extends HttpRequestInfo {

	public RsbRequestParams(HttpServletRequest request) {
		super(request);
	}

	/** A header, or with "path_translated" the file of the script the request names (null: none). */
	public String serverVariable(String name) {
		if (!name.equals("path_translated"))
			return request.getHeader(name);
		int end = scriptEnd();
		return (end < 0) ? null : new File(request.getServletContext().getRealPath("/"), fullPath().substring(0, end)).getPath();
	}

	public String method() {
		return request.getMethod();
	}

	public long contentLength() {
		return request.getContentLengthLong();
	}

	public String url() {
		return request.getRequestURL().toString();
	}

	public String remoteAddress() {
		return request.getRemoteAddr();
	}
}
