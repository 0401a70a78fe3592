package ZalvoVo;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/*
 * HTTP GET into a string.
 */
public class HttpClient extends HttpTransport
{
	public HttpClient() {
	}

	public HttpClient(RSBContext context) throws RSBException {
		super(context);
	}

	public String get(String url) throws RSBException {
		return doGet(url);
	}

	public String fetch(String url) throws RSBException {
		return get(url);
	}

	public String download(String url) throws RSBException {
		return get(url);
	}

	// the body of a response with an error status
	public String getErrorResponse() {
		return responseCode >= 400 ? responseText : "";
	}

	// "NONE": no proxy
	public void setProxyType(String proxyType) {
		if ("none".equalsIgnoreCase(proxyType)) {
			proxyServer = null;
		}
	}
}
