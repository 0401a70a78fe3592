package ZalvoVo;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * A servlet request as the engine sees it: the request, its parameters, the root folder and the user.
 */
public class ServletSession {
	private HttpServletRequest request;

	public ServletSession(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public RsbRequestParams c() {
		return new RsbRequestParams(request);
	}

	/** Maps a path of the web application ("~" is its root) to a file path. */
	public String d(String path) {
		String real = request.getServletContext().getRealPath("/");
		return path.startsWith("~") ? new File(real, path.substring(1)).getPath() : path;
	}

	public String f() {
		return request.getRemoteUser();
	}
}
