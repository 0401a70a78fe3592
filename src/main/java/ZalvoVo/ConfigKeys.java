package ZalvoVo;

/*
 * Names of the HTTP inputs (as the connection writes them) and the info fragments that declare them.
 */
public class ConfigKeys
{
	public static final String PROXY_SERVER = "proxy_server";
	public static final String PROXY_PORT = "proxy_port";
	public static final String PROXY_USER = "proxy_user";
	public static final String PROXY_PASSWORD = "proxy_password";
	public static final String PROXY_AUTH_SCHEME = "proxy_authscheme";
	public static final String PROXY_AUTO_DETECT = "proxy_auto";
	public static final String PROXY_DOMAIN = "proxy_domain";
	public static final String AUTH_MODE = "proxy_authmode";
	public static final String TIMEOUT = "timeout";
	public static final String ACCEPTED_CERT_INPUT = "sslcert";
	public static final String CLIENT_CERT = "sslclientcert";
	public static final String SSL_PORT = "sslport";
	public static final String SSL_KEY_STORE = "sslkeystore";
	public static final String SSL_KEY_STORE_PASSWORD = "sslkeystorepassword";
	public static final String SSL_TRUST_STORE = "ssltruststore";
	public static final String COOKIE_NAMES = "cookienames";

	// system property "host:port" that takes the place of NetSuite's host names (*.netsuite.com) in every url
	public static final String NETSUITE_HOST = "belvomex.netsuite.host";

	public static final String proxyServerInput = "<input name='proxy_server' desc='The proxy server to connect through.'/>";
	public static final String proxyPortInput = "<input name='proxy_port' desc='The port of the proxy server.'/>";
	public static final String proxyUserInput = "<input name='proxy_user' desc='The user for the proxy server.'/>";
	public static final String proxyPasswordInput = "<input name='proxy_password' desc='The password for the proxy server.'/>";
	public static final String proxyAuthSchemeInput = "<input name='proxy_authscheme' desc='The authentication scheme of the proxy server.'/>";
	public static final String proxySslTypeInput = "<input name='proxy_ssltype' desc='The SSL type of the proxy server.'/>";

	public static final String SSL_CERT_INPUT_PREFIX = "<input name='sslcert' desc='The server certificate to accept: ";
	public static final String SSL_CERT_INPUT_SUFFIX = "* for any, its thumbprint, its public key or the certificate itself.'/>";
	public static final String EFFECTIVE_DATE_OUTPUT = "<output name='ssl:effectivedate' desc='The date the server certificate takes effect.'/>";
	public static final String ISSUER_OUTPUT = "<output name='ssl:issuer' desc='The issuer of the server certificate.'/>";
	public static final String STATUS_OUTPUT = "<output name='ssl:status#' desc='The SSL status messages.'/>";
	public static final String SERIAL_OUTPUT = "<output name='ssl:serialnum' desc='The serial number of the server certificate.'/>";
}
