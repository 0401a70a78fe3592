package ZalvoVo;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet request as the engine sees it: the request, its parameters, its response, the root folder and the user.
 */
public class ServletSession {
	private HttpServletRequest request;
	private RsbRequestParams params;
	private HttpResponse response;

	public ServletSession(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.params = new RsbRequestParams(request);
		this.response = new HttpResponse(response);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public RsbRequestParams getParams() {
		return params;
	}

	public HttpRequestInfo request() {
		return getParams();
	}

	public HttpResponse getResponse() {
		return response;
	}

	/** Maps a path of the web application ("~" is its root) to a file path. */
	public String mapPath(String path) {
		String real = request.getServletContext().getRealPath("/");
		return path.startsWith("~") ? new File(real, path.substring(1)).getPath() : path;
	}

	public String getRemoteUser() {
		return request.getRemoteUser();
	}
}
