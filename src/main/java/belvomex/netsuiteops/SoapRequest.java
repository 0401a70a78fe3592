/*
 * Builds a SOAP envelope from state set up beforehand, posts it over HTTP and returns the response
 * decoded as text. Callers set the URL, method, method namespace, extra namespaces and header,
 * then supply either a complete body through setSoapBody or parameter lists that
 * executeSoapRequest turns into elements under the method element. As the transport's
 * TransferListener it receives header and SSL callbacks during the post: the Content-Type charset
 * picks how the response bytes are decoded, Set-Cookie values are collected, and the server
 * certificate and SSL statuses are recorded. reset clears most request state so one instance can
 * be reused.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;
import ZalvoVo.HttpTransport;
import ZalvoVo.TransferListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

public class SoapRequest extends Core implements TransferListener {
	/**
	 * Required: executeSoapRequest throws before doing anything when this is null.
	 */
	private RSBContext ctx = null;
	private byte[] certificate = null;
	/**
	 * One entry per fireSSLStatus callback; reset leaves this list and the certificate as they
	 * are.
	 */
	private Vector sslStatuses = new Vector();

	private String soapHeader = null;
	private String soapBody = null;
	private String methodUri = null;
	private String actionUri = null;
	private String url = null;
	private String method = null;
	/**
	 * Raw XML strings, appended verbatim with no encoding.
	 */
	private Vector rawParameters = new Vector();
	/**
	 * Each entry in the three named lists is a one-key Hashtable, so the Vector keeps call order
	 * and allows repeated names.
	 */
	private Vector parameters = new Vector();
	private Vector enclosingParameters = new Vector();
	private Vector parametersAfterMethod = new Vector();
	/**
	 * Maps namespace prefix to URI; the empty key stands for the default namespace.
	 */
	private Hashtable namespaces = new Hashtable();
	private Vector responseCookies = new Vector();
	private Hashtable requestCookies = new Hashtable();
	/**
	 * Charset taken from the response Content-Type; empty means decode with defaultCharset.
	 */
	private String responseCharset = "";
	private String defaultCharset="utf-8";
	/**
	 * Once set by a failed decode it stays set for later calls; reset does not clear it.
	 */
	private boolean useDefaultCharset=false;

	public SoapRequest(RSBContext ctx) {
		this.ctx = ctx;
	}

	public String executeSoapRequest() throws RSBException {
		if (ctx == null)
			throw new CriteriaException("Internal Lumatek error: ctx is null in call to ExecSoapService");
		HttpTransport http = new HttpTransport(ctx);
		http.setListener(this);
		http.setAuthScheme("NONE");

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append( "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		// Each entry becomes an attribute on the Envelope, e.g. prefix "ns" with URI "u" gives
		// xmlns:ns="u" and the empty prefix gives xmlns="u"; Hashtable order is unspecified.
		Enumeration en = namespaces.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			sb.append(" xmlns");
			if (!StringUtil.isNullOrEmpty(key)) {
				sb.append(":");
				sb.append(key);
			}
			sb.append("=\"");
			sb.append(namespaces.get(key));
			sb.append("\"");
		}
		sb.append(">");
		
		if(!StringUtil.isNullOrEmpty(soapHeader)){
			sb.append("  <soap:Header>\r\n");
			sb.append(soapHeader);
			sb.append("  </soap:Header>\r\n");
		}
		
		sb.append("  <soap:Body>\r\n");

		// A non-empty body set by setSoapBody replaces everything built from the parameter lists,
		// which are then ignored.
		if(!StringUtil.isNullOrEmpty(getSoapBody())){
			sb.append(getSoapBody());
		}else{
			// The method element carries methodUri as its default namespace, so the child elements
			// below inherit it.
			sb.append("<");
			sb.append(method);
			sb.append(" xmlns=\"");
			sb.append(methodUri);
			sb.append("\">");

			// parameters appearing directly under method tag
			Enumeration ens = parametersAfterMethod.elements();
			while (ens.hasMoreElements()) {
				Hashtable ht = (Hashtable) ens.nextElement();
				String name = (String) ht.keys().nextElement();
				String value = (String) ht.get(name);
	
				// Null or empty values produce no element at all; non-empty values are
				// XML-encoded.
				if (value != null && !value.equals("")) {
					sb.append("<");
					sb.append(name);
					sb.append(">");
					sb.append(StringUtil.xmlEncode(value));
					sb.append("</");
					sb.append(name);
					sb.append(">");
				}
			}

			// enclosing parameters
			ens = enclosingParameters.elements();
			while (ens.hasMoreElements()) {
				Hashtable ht = (Hashtable) ens.nextElement();
				String name = (String) ht.keys().nextElement();
				String value = (String)ht.get(name);
				// Attribute text is written raw after the name, e.g. name "rec" with "a='1'" gives
				// <rec a='1'>.
				sb.append("<");
				sb.append(name);
				if(!StringUtil.isNullOrEmpty(value)){
					sb.append(" ");
					sb.append(value);
				}
				sb.append(">");
			}

			// named parameters inside the enclosing elements
			ens = parameters.elements();
			// These elements are written inside the enclosing elements opened above, and their
			// values are XML-encoded.
			while (ens.hasMoreElements()) {
				Hashtable ht = (Hashtable) ens.nextElement();
				String name = (String) ht.keys().nextElement();
				String value = (String) ht.get(name);

				if (value != null && !value.equals("")) {
					sb.append("<");
					sb.append(name);
					sb.append(">");
					sb.append(StringUtil.xmlEncode(value));
					sb.append("</");
					sb.append(name);
					sb.append(">");
				}
			}

			// raw xml parameters
			ens = rawParameters.elements();
			while (ens.hasMoreElements()) {
				String raw = (String) ens.nextElement();
				sb.append(raw);
			}

			// end enclosing parameters
			ens = enclosingParameters.elements();
			// Each enclosing element is closed after the named and raw parameters.
			while (ens.hasMoreElements()) {
				Hashtable ht = (Hashtable) ens.nextElement();
				String name = (String) ht.keys().nextElement();
				sb.append("</");
				sb.append(name);
				sb.append(">");
			}

			sb.append("</");
			sb.append(method);
			sb.append(">");
		}
		sb.append("  </soap:Body>\r\n");
		sb.append("</soap:Envelope>");

		// The SOAPAction header carries the method name, not actionUri.
		http.addHeader("SOAPAction", method);

		// setup http cookies
		Enumeration ens = requestCookies.keys();
		while(ens.hasMoreElements()){
			String cname = (String)ens.nextElement();
			String cvalue = (String)requestCookies.get(cname);
			http.addCookie(cname, cvalue);	
		}
		
		// Every request is sent as HTTP 1.0 with a UTF-8 text/xml content type, matching the XML
		// declaration.
		http.setHttpVersion("1.0");
		http.setContentType("text/xml; charset=utf-8");
		http.setPostData(sb.toString());

		try {
			http.post(getUrl());
		} catch (Exception e) {
			// search for error message or throw java message
			String fs = "";
			// On failure a SOAP fault string found in the response is preferred as the message;
			// otherwise the caught exception is described.
			if(!StringUtil.isNullOrEmpty(http.getResponseText()))
				fs = getFaultString(http.getResponseText());
			if(!StringUtil.isNullOrEmpty(fs))
				throw new CriteriaException(fs);
			throw new CriteriaException(StringUtil.describeException(e));
		}

		byte[] returnData = http.getResponseBytes();
		String ret = "";

		// Charset headers reported during the post fill responseCharset before this point.
		if (useDefaultCharset || StringUtil.isNullOrEmpty(responseCharset)) {
			ret = StringUtil.decode(returnData,defaultCharset);
		}else{
			try {
				ret = StringUtil.decode(returnData,responseCharset);
			} catch (Exception ex) {
				// the charset from the response header is invalid or unsupported,
				// so fall back to the default charset from now on
				useDefaultCharset=true;
				// Falling back marks the default charset for every later call on this instance
				// too.
				ret = StringUtil.decode(returnData,defaultCharset);
			} 
		}

		return ret;
	}

	/**
	 * Clears addresses, header, parameters, namespaces and cookies but leaves soapBody, the
	 * charset state and SSL data.
	 */
	public void reset(){
		responseCookies = new Vector();
		requestCookies = new Hashtable();
		setActionUri("");
		setSoapHeader("");
		setMethod("");
		setMethodUri("");
		parameters = new Vector();
		parametersAfterMethod = new Vector();
		rawParameters = new Vector();
		enclosingParameters = new Vector();
		setUrl("");
		namespaces = new Hashtable();
	}

	public void addParameter(String name, String value) {
		Hashtable ht = new Hashtable();
		ht.put(name, value);
		parameters.add(ht);
	}

	public void addParameterAfterMethod(String name, String value) {
		Hashtable ht = new Hashtable();
		ht.put(name, value);
		parametersAfterMethod.add(ht);
	}

	public void addParameter(String rawXml) {
		rawParameters.add(rawXml);
	}

	public void addEnclosingParameter(String name, String attributes) {
		Hashtable ht = new Hashtable();
		ht.put(name, attributes);
		enclosingParameters.add(ht);
	}

	public void addNamespace(String prefix, String url) {
		// A null or empty prefix is stored under the empty key, the same as addNamespace(url).
		if (!StringUtil.isNullOrEmpty(prefix))
			namespaces.put(prefix, url);
		else
			namespaces.put("", url);
	}

	public void addNamespace(String url) {
		namespaces.put("", url);
	}

	public String getSoapHeader() {
		return soapHeader;
	}

	public void setSoapHeader(String soapHeader) {
		this.soapHeader = soapHeader;
	}

	public String getSoapBody() {
		return soapBody;
	}

	public void setSoapBody(String soapBody) {
		this.soapBody = soapBody;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethodUri() {
		return methodUri;
	}

	public void setMethodUri(String methodUri) {
		this.methodUri = methodUri;
	}

	public String getActionUri() {
		return actionUri;
	}

	public void setActionUri(String actionUri) {
		this.actionUri = actionUri;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Vector getSslStatus() {
		return sslStatuses;
	}

	public byte[] getCertificate() {
		return certificate;
	}

	public String getResponseCharset(){
		return responseCharset;
	}

	public Vector getResponseCookies(){
		return responseCookies;
	}

	public void addRequestCookies(String cookieName, String cookieValue){
		requestCookies.put(cookieName,cookieValue);
	}

	// ############## TransferListener methods ############
	public void fireConnected(int statusCode, String description) {
	}

	@Override
	public void fireConnectionStatus(String host, int port,
			String connectionEvent) {
	}

	public void fireDisconnected(int statusCode, String description) {
	}

	@Override
	public void fireEndTransfer(int direction) {
	}

	@Override
	public void fireError(int errorCode, String description) {
	}

	@Override
	public void fireHeader(String heading, String data) {
		// E.g. "text/xml; charset=UTF-8" splits on ";" to "charset=UTF-8", then on "=" to "UTF-8";
		// only the first charset part with exactly one "=" is used.
		if(heading.equalsIgnoreCase("content-type") && data!=null){
			String []vals=StringUtil.split(data,";");
			for(int i=0;i<vals.length;i++){
				String val=vals[i].trim();
				if(val.toLowerCase().startsWith("charset")){
					String []vals2=StringUtil.split(val,"=");
					if(vals2.length==2){
						responseCharset=vals2[1].trim();
						return;
					}
				}
			}
		}else if(heading.equalsIgnoreCase("set-cookie") && data!=null){
			// Whole Set-Cookie header values are kept unparsed, in arrival order.
			responseCookies.add(data);
		}
	}

	public void fireRedirect(String location, boolean[] doRedirect) {
	}

	@Override
	public void fireSSLServerAuthentication(byte[] certificateByteArray,
			String certificateSubject, String certificateIssuer,
			String certificateStatus, boolean[] doAccept) {
		// Only the certificate bytes are stored; doAccept is left unchanged.
		certificate = certificateByteArray;
	}

	@Override
	public void fireSSLStatus(String status) {
		sslStatuses.add(status);
	}

	public void fireSetCookie(String cookieName, String cookieValue,
			String cookiePath, String domain,
			String expiration, boolean secure) {
	}

	@Override
	public void fireStartTransfer(int direction) {
	}

	public void fireStatus(String httpversion, int statusCode, String status) {
	}

	public void fireTransfer(int direction, long progress, int byteCount, byte[] data) {
	}
}
