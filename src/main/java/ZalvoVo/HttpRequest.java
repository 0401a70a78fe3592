package ZalvoVo;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBUtils;

/**
 * Holds the settings of one HTTP request and its response. Subclasses supply execute and the
 * response getters. Settings come from loadInputs or the setters.
 */
abstract class HttpRequest
{
	protected RSBContext context;

	protected String url = null;

	protected Hashtable headers = new Hashtable();

	protected String[] headerNames = null;

	protected String[] headerValues = null;

	protected String[] cookieNames = null;

	protected String user = null;

	protected String password = null;

	protected String authScheme = "";

	protected String kerberosSpn = "";

	protected String kerberosRealm = "";

	protected String kerberosKdc = "";

	protected String proxyServer = null;

	protected String proxyAutoDetect = "false";

	protected int proxyPort = -1;

	protected String proxyUser = null;

	protected String proxyPassword = null;

	protected String proxyDomain = null;

	protected String proxyAuthScheme = null;

	protected String authMode = "auto";

	protected String clientCert = null;

	protected int sslPort = -1;

	protected String sslKeyStore = null;

	protected String sslKeyStorePassword = null;

	protected String sslTrustStore = null;

	protected Hashtable cookies = new Hashtable();

	protected int timeout = 60;

	protected String body = null;

	protected String data = null;

	protected String ifModifiedSince = null;

	protected String httpMethod = null;

	protected String contentType = null;

	protected byte[] binaryData = null;

	protected boolean followRedirects = true;

	protected Hashtable responseHeaders = new Hashtable();

	protected Hashtable responseCookies = new Hashtable();

	protected byte[] binaryResponse = new byte[0];

	protected byte[] binaryBody = new byte[0];

	protected Hashtable formFields = new Hashtable();

	protected String responseText = null;

	protected byte[] responseBytes = null;

	protected String httpVersion = "1.1";

	protected String encType = "URL";

	protected String recordToFile = null;

	protected String charset = "utf-8";

	protected String referer = null;

	protected String userAgent = "";

	protected String accept = "";

	protected String sslProtocol = null;

	protected HttpListener listener = null;

	protected String logFile = null;

	protected String verboseLogFile = null;

	protected String unusedA = null;

	protected String unusedB = null;

	protected String authHeader = null;

	/**
	 * Joins the pairs as key=value with "&", URL-encoding both sides. Pair order follows Hashtable
	 * enumeration, not insertion order. An empty table gives "".
	 */
	protected String buildQuery(Hashtable formHash)
	{
		StringBuffer sb = new StringBuffer();

		Enumeration enumeration = formHash.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String)enumeration.nextElement();

			// The separator goes before every pair but the first, so there is no leading or
			// trailing "&".
			if (sb.length() > 0) {
				sb.append("&");
			}

			sb.append(StringUtil.urlEncode(key));
			sb.append("=");
			sb.append(StringUtil.urlEncode(
					(String)formHash.get(key)));
		}

		return sb.toString();
	}

	protected void loadInputs(RSBContext context) throws RSBException
	{
		this.context = context;

		url = context.getInput("url");

		if ((url != null) && 
				(!url.toLowerCase().startsWith("http://")) && 
				(!url.toLowerCase().startsWith("https://"))) {
			throw new CriteriaException("The url must begin with http:// or https://");
		}

		user = context.getInput("user");
		password = context.getInput("password");

		authScheme = context.getInput("authscheme");
		kerberosSpn = context.getInput("kerberosspn");
		kerberosRealm = context.getInput("kerberosrealm");
		kerberosKdc = context.getInput("kerberoskdc");

		String[] inputs = this.context.getInputItem().listAttrs("cookie:*");
		if (inputs != null) {
			for (int i = 0; i < inputs.length; ++i) {
				// "cookie:" is seven characters long, so the attribute "cookie:sid" becomes the
				// cookie "sid".
				String key = inputs[i];

				// strip the "cookie:" prefix
				cookies.put(key.substring(7), this.context.getInput(key));
			}

		}

		if (context.getInputCount(ConfigKeys.COOKIE_NAMES) > 0) {
			int count = context.getInputItem().getAttrCount(
					ConfigKeys.COOKIE_NAMES);

			cookieNames = new String[count];

			for (int i = 0; i < count; ++i) {
				cookieNames[i] = context.getInput(
						ConfigKeys.COOKIE_NAMES, i);
			}
		}

		recordToFile = context.getInput("recordtofile");

		// Names and values pair by index, so both lists must be the same length. The arrays keep
		// every pair in order, but the headers table keeps only the last value for a repeated
		// name.
		if (context.getInputCount("header:name") > 0) {
			int count = context
					.getInputItem().getAttrCount("header:name");
			int valueCount = context.getInputCount("header:value");

			if (count != valueCount) {
				throw new CriteriaException("Mismatch between header:name and header:value parameters");
			}

			headerNames = new String[count];
			headerValues = new String[valueCount];

			for (int i = 0; i < count; ++i) {
				String inputName = context.getInput(
						"header:name", i);
				String inputValue = context.getInput(
						"header:value", i);

				headerNames[i] = inputName;
				headerValues[i] = inputValue;

				headers.put(inputName, inputValue);
			}

		}

		// An empty or missing timeout keeps the default of 60.
		if (!StringUtil.isEmpty(context.getInput(ConfigKeys.TIMEOUT))) {
			timeout = StringUtil.getIntInput(
					context, ConfigKeys.TIMEOUT, "http");
		}

		proxyServer = context.getInput(ConfigKeys.PROXY_SERVER);
		proxyAutoDetect = context.getInput(ConfigKeys.PROXY_AUTO_DETECT);

		// Lowercasing lets "TRUE" match the "true" check below. A missing value means "false".
		if (StringUtil.isEmpty(proxyAutoDetect))
			proxyAutoDetect = "false";
		else {
			proxyAutoDetect = proxyAutoDetect.toLowerCase();
		}

		// Port, credentials, scheme, domain and authMode are read only for an explicit proxy
		// without auto-detect. Otherwise they keep -1, null and "auto".
		if ((!StringUtil.isEmpty(proxyServer)) && 
				(!proxyAutoDetect.equals("true"))) {
			proxyPort = StringUtil.getIntInput(context, ConfigKeys.PROXY_PORT, "http");
			proxyUser = context.getInput(ConfigKeys.PROXY_USER);
			proxyPassword = context.getInput(ConfigKeys.PROXY_PASSWORD);
			proxyAuthScheme = context.getInput(ConfigKeys.PROXY_AUTH_SCHEME);
			proxyDomain = context.getInput(ConfigKeys.PROXY_DOMAIN);
			String tempAuthMode = context.getInput(ConfigKeys.AUTH_MODE);

			if (tempAuthMode != null) {
				authMode = tempAuthMode;
			}
		}

		String tempCert = context.getInput(ConfigKeys.CLIENT_CERT);

		// The certificate is stored even when empty, which clears any earlier one. The SSL
		// settings below are read only when it is set.
		setClientCert(tempCert);

		if (!StringUtil.isEmpty(tempCert)) {
			setSslPort(StringUtil.getIntInput(context, 
					ConfigKeys.SSL_PORT, "http"));
			setSslKeyStore(context.getInput(ConfigKeys.SSL_KEY_STORE));
			setSslKeyStorePassword(context.getInput(ConfigKeys.SSL_KEY_STORE_PASSWORD));
			setSslTrustStore(context.getInput(ConfigKeys.SSL_TRUST_STORE));
		}

		httpMethod = context.getInput("method");

		// Redirects are followed unless the input is given and false.
		if (StringUtil.isEmpty(context.getInput("followredirects")))
			followRedirects = true;
		else {
			followRedirects = RSBUtils.getAsBool(context.getInput("followredirects"));
		}

		ifModifiedSince = context.getInput("ifmodifiedsince");
		contentType = context.getInput("contenttype");

		// An empty data input leaves data as it was.
		setDataSource(context.getInput("data"));

		// Throws for any version other than "1", "1.0" or "1.1".
		setHttpVersion(context.getInput("httpversion"));
		encType = context.getInput("enctype");

		if (StringUtil.isEmpty(encType)) {
			encType = "URL";
		}

		String s = context.getInput("referer");
		if (!StringUtil.isEmpty(s)) {
			referer = s;
		}

		s = context.getInput("charset");
		if (!StringUtil.isEmpty(s)) {
			charset = s;
		}

		// Verbosity 2 logs to logFile and above 2 to verboseLogFile. Below 2, or unparsable and
		// read as 0, logs to neither.
		if (StringUtil.toInt(context.getInput("verbosity"), 
				0) == 2)
			logFile = context.getInput("logfile");
		else if (StringUtil.toInt(context.getInput("verbosity"), 
				0) >= 2)
			verboseLogFile = context.getInput("logfile");
	}

	protected abstract void execute() throws RSBException;

	public HttpRequest() {
	}

	public HttpRequest(RSBContext context) throws RSBException {
		this.context = context;
		loadInputs(context);
	}

	/**
	 * url is assigned after loadInputs, so it overrides the "url" input and skips its scheme
	 * check.
	 */
	public HttpRequest(String url, RSBContext context) throws RSBException
	{
		this.context = context;
		loadInputs(context);

		this.url = url;
	}

	public void addFormField(String name, String value)
	{
		// Hashtable rejects null names and values with a NullPointerException, and the same holds
		// for addHeader and addCookie.
		formFields.put(name, value);
	}

	public void setListener(HttpListener listener) {
		this.listener = listener;
	}

	public abstract void setProperty(String name, String value)
	throws RSBException;

	public void addHeader(String name, String value)
	{
		headers.put(name, value);
	}

	/**
	 * Each doX method sets the method in lower case, runs execute and returns getResponseString.
	 * The overloads without a url reuse the current one.
	 */
	public String doGet()
	throws RSBException
	{
		httpMethod = "get";

		execute();

		return getResponseString();
	}

	public String doGet(String url)
	throws RSBException
	{
		this.url = url;
		httpMethod = "get";

		execute();

		return getResponseString();
	}

	public String doPost()
	throws RSBException
	{
		httpMethod = "post";

		execute();

		return getResponseString();
	}

	public String doPost(String url)
	throws RSBException
	{
		this.url = url;
		httpMethod = "post";

		execute();

		return getResponseString();
	}

	public String doPut()
	throws RSBException
	{
		httpMethod = "put";

		execute();

		return getResponseString();
	}

	public String doPut(String url)
	throws RSBException
	{
		this.url = url;
		httpMethod = "put";

		execute();

		return getResponseString();
	}

	public String doPatch()
	throws RSBException
	{
		httpMethod = "patch";

		execute();

		return getResponseString();
	}

	public String doPatch(String url)
	throws RSBException
	{
		this.url = url;
		httpMethod = "patch";

		execute();

		return getResponseString();
	}

	public String doDelete()
	throws RSBException
	{
		httpMethod = "delete";

		execute();

		return getResponseString();
	}

	public String doDelete(String url)
	throws RSBException
	{
		this.url = url;
		httpMethod = "delete";

		execute();

		return getResponseString();
	}

	public String doHead()
	throws RSBException
	{
		httpMethod = "head";

		execute();

		return getResponseString();
	}

	public String doHead(String url)
	throws RSBException
	{
		this.url = url;
		httpMethod = "head";

		execute();

		return getResponseString();
	}

	public String doUpload()
	throws RSBException
	{
		httpMethod = "upload";

		execute();

		return getResponseString();
	}

	/**
	 * Runs with whatever method is already set, either from the "method" input or from an earlier
	 * doX call.
	 */
	public String send()
	throws RSBException
	{
		execute();
		return getResponseString();
	}

	public String doUpload(String url)
	throws RSBException
	{
		this.url = url;
		httpMethod = "upload";

		execute();

		return getResponseString();
	}

	/**
	 * Clears only the request headers, cookies, data and form fields. The url, credentials,
	 * method, body and last response stay.
	 */
	public void reset()
	{
		headers = new Hashtable();
		headerNames = null;
		headerValues = null;
		cookies = new Hashtable();
		data = null;
		formFields = new Hashtable();
	}

	public abstract String getResponseText();

	public abstract String getResponseHeaderText();

	public abstract int getResponseCode();

	public abstract String getResponseMessage();

	public abstract String getResponseString();

	public abstract byte[] getResponseBytes();

	public abstract ByteArrayInputStream getResponseStream()
	throws RSBException;

	public Hashtable getResponseHeaders()
	{
		return responseHeaders;
	}

	public void setResponseHeaders(Hashtable responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public void setResponseCookies(Hashtable responseCookies) {
		this.responseCookies = responseCookies;
	}

	public Hashtable getResponseCookies() {
		return responseCookies;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getAccept()
	{
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public String getHttpVersion() {
		return httpVersion;
	}

	/**
	 * "1" is normalised to "1.0", and null restores the default "1.1".
	 */
	public void setHttpVersion(String httpVersion)
	throws RSBException
	{
		if (httpVersion == null)
			this.httpVersion = "1.1";
		else if ((httpVersion.equals("1.0")) || (httpVersion.equals("1")))
			this.httpVersion = "1.0";
		else if (httpVersion.equals("1.1"))
			this.httpVersion = "1.1";
		else
			throw new CriteriaException("Unknown HTTP Protocol version: " + httpVersion);
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Hashtable getHeaders() {
		return this.headers;
	}

	public void setHeaders(Hashtable headers) {
		this.headers = headers;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthScheme() {
		return authScheme;
	}

	public void setAuthScheme(String authScheme) {
		this.authScheme = authScheme;
	}

	public String getKerberosSpn() {
		return kerberosSpn;
	}

	public void setKerberosSpn(String kerberosSpn) {
		this.kerberosSpn = kerberosSpn;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public String getProxyAutoDetect() {
		return proxyAutoDetect;
	}

	public void setProxyAutoDetect(String proxyAutoDetect) {
		this.proxyAutoDetect = proxyAutoDetect;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyDomain(String proxyDomain) {
		this.proxyDomain = proxyDomain;
	}

	public String getProxyDomain() {
		return proxyDomain;
	}

	public void setProxyAuthScheme(String proxyAuthScheme) {
		this.proxyAuthScheme = proxyAuthScheme;
	}

	public String getProxyAuthScheme() {
		return proxyAuthScheme;
	}

	public void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public String getAuthMode() {
		return authMode;
	}

	public void setClientCert(String clientCert) {
		this.clientCert = clientCert;
	}

	public String getClientCert() {
		return clientCert;
	}

	public void setSslPort(int sslPort) {
		this.sslPort = sslPort;
	}

	public int getSslPort() {
		return sslPort;
	}

	public void setSslKeyStore(String sslKeyStore) {
		this.sslKeyStore = sslKeyStore;
	}

	public String getSslKeyStore() {
		return sslKeyStore;
	}

	public void setSslKeyStorePassword(String sslKeyStorePassword) {
		this.sslKeyStorePassword = sslKeyStorePassword;
	}

	public String getSslKeyStorePassword() {
		return sslKeyStorePassword;
	}

	public String getSslTrustStore()
	{
		return sslTrustStore;
	}

	public void setSslTrustStore(String sslTrustStore)
	{
		this.sslTrustStore = sslTrustStore;
	}

	public String getSslProtocol() {
		return sslProtocol;
	}

	public void setSslProtocol(String sslProtocol)
	{
		this.sslProtocol = sslProtocol;
	}

	public Hashtable getCookies() {
		return cookies;
	}

	public void setCookies(Hashtable cookies) {
		this.cookies = cookies;
	}

	public void addCookie(String name, String value)
	{
		cookies.put(name, value);
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getBodyText() {
		return body;
	}

	public void setBodyText(String body) {
		this.body = body;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) throws RSBException {
		setDataSource(data);
	}

	/**
	 * Data wins over form fields, which are encoded only when data is null or empty. With neither
	 * present, the result is null or "".
	 */
	public String getRequestBody()
	{
		if (((data == null) || (data.equals(""))) && (formFields.size() > 0)) {
			return buildQuery(formFields);
		}

		return data;
	}

	public void setDataSource(String data)
	throws RSBException
	{
		if (!StringUtil.isEmpty(data)) {
			if (data.startsWith("file://"))
				this.data = StringUtil.readFile(
						data.substring(
								"file://".length()));
			else
				this.data = data;
		}
	}

	public void setIfModifiedSince(String ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}

	public String getIfModifiedSince() {
		return ifModifiedSince;
	}

	public boolean isFollowRedirects() {
		return followRedirects;
	}

	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setAuthHeader(String headerName)
	{
		authHeader = headerName;
	}
}
