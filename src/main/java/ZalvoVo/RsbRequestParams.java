package ZalvoVo;

import javax.servlet.http.HttpServletRequest;

public class RsbRequestParams extends HttpRequestInfo {

	public RsbRequestParams(HttpServletRequest request) {
		super(request);
	}

	public String d(String name) {
		return name.equals("path_translated") ? request.getPathTranslated() : request.getHeader(name);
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
