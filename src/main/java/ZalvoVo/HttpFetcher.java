package ZalvoVo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with an HTTP GET.
 */
public class HttpFetcher {
	private int timeout = 0;
	private byte[] body = new byte[0];

	public HttpFetcher(Object settings, Object owner) {
	}

	/** Sets the timeout in seconds. */
	public void k(int seconds) {
		timeout = seconds * 1000;
	}

	/** Gets a URL. */
	public void w(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		try (InputStream in = connection.getInputStream()) {
			body = in.readAllBytes();
		}
	}

	/** The body of the last response. */
	public byte[] bQ() {
		return body;
	}
}
