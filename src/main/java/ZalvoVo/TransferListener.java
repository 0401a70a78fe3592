package ZalvoVo;

/***********************************************************************************************
 * Events of a transfer: the HTTP request's and the remote copy's. Every method is optional.
 */
public interface TransferListener extends HttpListener
{
	default void fireConnectionStatus(String host, int port, String connectionEvent) { }

	default void fireEndTransfer(int direction) { }

	default void fireError(int errorCode, String description) { }

	default void fireHeader(String heading, String data) { }

	default void fireSSLServerAuthentication(byte[] certificate, String subject, String issuer, String status,
			boolean[] doAccept) { }

	default void fireSSLStatus(String status) { }

	default void fireStartTransfer(int direction) { }

	default void onDebug(int level, String data) { }

	default void onFileInfo(String fileName, int fileSize, String modtime) { }

	default void onStatus(int statusCode, String statusText) { }
}//</interface: TransferListener>
