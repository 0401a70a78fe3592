package ZalvoVo;

/*
 * Receives the events of an HTTP request (HttpRequest.setListener).
 */
public interface HttpListener
{
	default void fireHeader(String field, String value) {
	}

	default void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer,
			String status, boolean[] accept) {
	}
}
