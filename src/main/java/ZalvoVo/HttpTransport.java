package ZalvoVo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/*
 * An HTTP request on the JDK's HttpURLConnection. The server certificate is checked by
 * SslOutputHandler.checkCertificate with the SSLCert input; a status of 400 or more throws,
 * keeping the response.
 */
public class HttpTransport extends HttpRequest
{
	protected int responseCode = 0;
	protected String responseMessage = "";
	protected String responseHeaderText = "";

	public HttpTransport() {
	}

	public HttpTransport(RSBContext context) throws RSBException {
		super(context);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setPostData(String data) throws RSBException {
		setData(data);
	}

	public String post(String url) throws RSBException {
		return doPost(url);
	}

	public void setProperty(String name, String value) throws RSBException {
		throw new CriteriaException("Unknown HTTP property: " + name);
	}

	protected void execute() throws RSBException {
		responseBytes = new byte[0];
		responseText = "";
		responseHeaderText = "";
		try {
			String host = System.getProperty(ConfigKeys.NETSUITE_HOST);
			String target = StringUtil.isEmpty(host) ? url : url.replaceFirst("^(?i)(https?://)[^/:]*\\.netsuite\\.com(:[0-9]+)?", "$1" + host);
			Proxy proxy = StringUtil.isEmpty(proxyServer) ? Proxy.NO_PROXY
					: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort > 0 ? proxyPort : 80));
			HttpURLConnection connection = (HttpURLConnection)new URL(target).openConnection(proxy);
			if (connection instanceof HttpsURLConnection) {
				trust((HttpsURLConnection)connection);
			}
			connection.setRequestMethod(httpMethod.toUpperCase());
			connection.setConnectTimeout(timeout * 1000);
			connection.setReadTimeout(timeout * 1000);
			connection.setInstanceFollowRedirects(followRedirects);
			Enumeration names = headers.keys();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				connection.setRequestProperty(name, (String)headers.get(name));
			}
			String cookieText = "";
			names = cookies.keys();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				cookieText += (cookieText.length() > 0 ? "; " : "") + name + "=" + cookies.get(name);
			}
			if (cookieText.length() > 0) {
				connection.setRequestProperty("Cookie", cookieText);
			}
			if (!StringUtil.isEmpty(contentType)) {
				connection.setRequestProperty("Content-Type", contentType);
			}
			String requestBody = getRequestBody();
			if (requestBody != null && !httpMethod.equalsIgnoreCase("get")) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(requestBody.getBytes(charset));
				}
			}

			responseCode = connection.getResponseCode();
			responseMessage = connection.getResponseMessage();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				for (String value : header.getValue()) {
					if (header.getKey() == null) {
						continue;
					}
					responseHeaders.put(header.getKey(), value);
					responseHeaderText += header.getKey() + ": " + value + "\r\n";
					if (listener != null) {
						listener.fireHeader(header.getKey(), value);
					}
				}
			}
			InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				try (InputStream stream = in) {
					responseBytes = stream.readAllBytes();
				}
			}
			responseText = new String(responseBytes, charset);
		}
		catch (Exception ex) {
			throw new CriteriaException(StringUtil.describeException(ex));
		}
		if (responseCode >= 400) {
			throw new CriteriaException("HTTP " + responseCode + " " + responseMessage);
		}
	}

	// The server certificate passes if SslOutputHandler.checkCertificate accepts it; one accepted only
	// by the SSLCert input is accepted for any host name.
	private void trust(HttpsURLConnection connection) throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore)null);
		final X509TrustManager defaultTrust = (X509TrustManager)factory.getTrustManagers()[0];
		final boolean[] acceptedByInput = { false };
		TrustManager check = new X509TrustManager() {
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				boolean trusted = true;
				try {
					defaultTrust.checkServerTrusted(chain, authType);
				}
				catch (CertificateException ex) {
					trusted = false;
				}
				boolean[] accept = { false };
				try {
					accept[0] = SslOutputHandler.checkCertificate(context, chain[0].getEncoded(), trusted);
				}
				catch (RSBException ex) {
					throw new CertificateException(ex.getMessage());
				}
				if (listener != null) {
					listener.fireSSLServerAuthentication(chain[0].getEncoded(), chain[0].getSubjectX500Principal().getName(),
							chain[0].getIssuerX500Principal().getName(), trusted ? "OK" : "The certificate is not trusted.", accept);
				}
				if (!accept[0]) {
					throw new CertificateException("The server certificate was not accepted.");
				}
				acceptedByInput[0] = !trusted;
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				defaultTrust.checkClientTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return defaultTrust.getAcceptedIssuers();
			}
		};
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, new TrustManager[] { check }, null);
		connection.setSSLSocketFactory(ssl.getSocketFactory());
		connection.setHostnameVerifier((hostName, session) -> acceptedByInput[0]);
	}

	public String getResponseText() {
		return responseText;
	}

	public String getResponseHeaderText() {
		return responseHeaderText;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public String getResponseString() {
		return responseText;
	}

	public byte[] getResponseBytes() {
		return responseBytes;
	}

	public ByteArrayInputStream getResponseStream() throws RSBException {
		return new ByteArrayInputStream(responseBytes);
	}
}
