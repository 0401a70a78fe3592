package ZalvoVo;

/**
 * The connection an rsb:call uses: its operation, credentials, HTTP method and headers.
 */
public class ConnectionSettings {
	public String operation;
	public String user;
	public String password;
	public String authToken;
	public String httpMethod;
	public int authType = -1;
	public String headers;
	public String d, e, f, g, h, i, j, k;
}
