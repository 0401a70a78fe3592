/*
 * Base class for NetSuite SOAP operations. It holds the info fragments that describe shared
 * inputs, validates inputs and the web services URL, and prepares a SoapRequest. Subclasses store
 * their context, check inputs, call initializeSoap, then set the method and body and post to
 * getSoapPostingUrl. initializeSoap authenticates either with the given cookies or with a passport
 * header built from user, password, account and optional role.
 */
package belvomex.netsuiteops;

import ZalvoVo.ConfigKeys;
import ZalvoVo.CriteriaException;
import ZalvoVo.HttpClient;
import ZalvoVo.SslOutputHandler;
import ZalvoVo.StringUtil;
import ZalvoVo.XPathReader;

import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBException;

/*
 * Provides support for specifying URLs and HTTP protocol information.
 */

public class Core extends SslOutputHandler {
	
	/**
	 * Static and shared by every operation; each Core constructor sets it to empty.
	 */
	public static String infoSuffix = sslSerialOutput;

	/**
	 * Info fragment declaring the netsuite prefix used by output names such as
	 * netsuite:internalid.
	 */
	protected static final String namespaceInfo =
		"<ns prefix='netsuite' name='http://www.vendor.example/ns?NetsuiteOps/v1/'/>";

	// inputs every operation reads through its HTTP requests
	protected static final String inputsEnd =
		"<input name='timeout' desc='The timeout in seconds of each request to NetSuite.' default='60'/>";

	protected static final String outputDefinitions = effectiveDateOutput + sslIssuerOutput + sslStatusOutput;

	/**
	 * Info fragment describing the connection, credential, version, sandbox, certificate and proxy
	 * inputs that subclasses list in their info.
	 */
	protected static final String inputDefinitions =
		"<input name='webservicesurl'" + 
		" desc='" +
		"The url for the web services the user is connecting to. For example: https://webservices.na1.netsuite.com" +
		"' />" +

		"<input name='resturl'  " +
		" desc='" +
		"The url for the rest domain the user is connecting to. For example: https://rest.na1.netsuite.com" +
		"' />" +

		"<input name='systemurl'" +
		" desc='" +
		"The url for the system domain the user is connecting to. For example: https://system.na1.netsuite.com" +
		"' />" +

		"<input name='roleid' " + 
		" desc='" +
		"The id of the role for the user." + 
		"' />" +
		
		"<input name='accountid'" + 
		" desc='" + 
		"The account associated with the user." + 
		"' />" +

		"<input name='user'     " + 
		" desc='" +
		"Your netsuite user name." + 
		"' />" +

		"<input name='password' " + 
		" desc='" +
		"Your netsuite password." + 
		"' />" +

		"<input name='cookies#' " + 
		" desc='" + 
		"Optional cookies to pass to NetSuite in case a session is already established." + 
		"' />" +

		"<input name='version' " + 
		" desc='" + 
		"The version of the NetSuite API in usage." + 
		"'" + 
		" default='2013_1'" +
		" required='true'" +
		"/>" +

		"<input name='usesandbox' " + 
		" desc='" + 
		"A boolean indicating if you would like to use the sandbox." + 
		"'" + 
		" default='false'" + 
	 	"/>" +
		
		sslCertInput +
		ConfigKeys.proxyServerInput +
		ConfigKeys.proxyPortInput +
		ConfigKeys.proxyUserInput +
		ConfigKeys.proxyPasswordInput +
		ConfigKeys.proxyAuthSchemeInput +
		ConfigKeys.proxySslTypeInput;


	/*
	 * Class properties.
	 */
	protected SoapRequest soapRequest = null;

	protected String proxyServer = "";
	protected String proxyUser = ""; 
	protected String proxyPassword = "";
	
	protected Vector pendingItems = new Vector();

	protected Hashtable requestHeaders = new Hashtable();
	protected HttpClient httpClient = new HttpClient();

	/**
	 * Construction also clears the static infoSuffix for all operations, and turns off SSL message
	 * output for this instance.
	 */
	public Core() {
		infoSuffix = "";
		this.setOutputSSLMsg(false);		
	}

	public void checkInput(String inputName) throws RSBException {
		// Both null and empty values are rejected with the input's name in the message.
		if (StringUtil.isEmptyOrNull(context.getInput(inputName))){
			throw new CriteriaException("Please specify a value for " + inputName);
		}
	}

	public void checkInput(String inputName, int index) throws RSBException {
		if (StringUtil.isEmptyOrNull(context.getInput(inputName, index))){
			throw new CriteriaException("Please specify a value for " + inputName);
		}
	}

	public String getWebServicesUrl() throws RSBException{
		String wsUrl = context.getInput("webservicesurl");

		if (wsUrl.startsWith("http://"))
			throw new CriteriaException(
				"An HTTPS url must be used in order to connect to the NetSuite Web Services.");

		if (!wsUrl.startsWith("https://")){
			wsUrl = "https://" + wsUrl;
			}

		if (wsUrl.substring(8).indexOf("/") > 0){
			throw new CriteriaException(
				"Please do not specify any subdirectories in the web services url. Use only the root such as: webservices.na1.netsuite.com.");
		}

		return wsUrl;
	}

	public String getSoapPostingUrl() throws RSBException{
		// Appends the service path for the requested API version to the checked root URL.
		return this.getWebServicesUrl() + "/services/NetSuitePort_" + context.getInput("version");
	}

	/*
	 * Sets up the HTTP information for issuing request to the provider.
	 */
	protected void setupHttp() throws RSBException{
		this.httpClient = new HttpClient(context);
	}

	public void initializeSoap() throws RSBException{
		// A single SoapRequest is kept per instance and reset on each call.
		if (soapRequest == null){
			soapRequest = new SoapRequest(context);
		}

		soapRequest.reset();

	  String roleString = "";
      String soapHeader = "";


			  // All three namespace URIs carry the version input, so they match the versioned
			  // posting URL.
			  soapRequest.addNamespace("platformMsgs", String.format("urn:messages_%1$s.platform.webservices.netsuite.com", context.getInput("version")));
			  soapRequest.addNamespace("platformCore", String.format("urn:core_%1$s.platform.webservices.netsuite.com", context.getInput("version")));
			  soapRequest.addNamespace("platformCommon", String.format("urn:common_%1$s.platform.webservices.netsuite.com", context.getInput("version")));          

		// When any cookies are given, they are used instead of the passport header, and user,
		// password and account are not required.
		if (context.getInputCount("cookies") > 0){

	        for (int i = 0; i < context.getInputCount("cookies"); i++){
	         
	        String cookie = context.getInput("cookies", i);
	        String cookieName;
	        String cookieValue;

	        // A cookie needs an equals sign; its name is the text before the first one, and its
	        // value runs to a following semicolon, so "sid=abc; Path=/" gives name sid and value
	        // abc.
	        if (cookie.indexOf("=") == -1){
	        	throw new CriteriaException("Could not understand the cookie: " + cookie);
	        	}
	        
	        cookieName = cookie.substring(0, cookie.indexOf("="));
	        cookieValue = "";

            if (cookie.indexOf(";") > cookie.indexOf("="))
              cookieValue = cookie.substring(cookie.indexOf("=")+1, cookie.indexOf(";"));
            else	cookieValue = cookie.substring(cookie.indexOf("=")+1);

		        soapRequest.addRequestCookies(cookieName, cookieValue);
	          }
			} else {
			  
			  // Without cookies, all three credentials are needed to build the passport.
			  if (StringUtil.isEmptyOrNull(context.getInput("user")) || StringUtil.isEmptyOrNull(context.getInput("password")) || StringUtil.isEmptyOrNull(context.getInput("accountid"))){
			    throw new CriteriaException("Please specify the user, password, and accountid to authenticate to NetSuite!");
			  }
			  

			  if (!StringUtil.isEmptyOrNull(context.getInput("roleid"))){
			  // The role element is added only when a role id is given.
			  roleString = "      <platformCore:role internalId=\"" + StringUtil.escapeXml(context.getInput("roleid")) + "\"/>\r\n";
			  }


			// Every credential is XML-escaped before it is placed in the header.
			soapHeader = String.format(
				"    <platformMsgs:passport>\r\n" +
				"      <platformCore:email>%1$s</platformCore:email>\r\n" +
				"      <platformCore:password>%2$s</platformCore:password>\r\n" +
				"      <platformCore:account>%3$s</platformCore:account>\r\n" +
				"%4$s" +
				"    </platformMsgs:passport>\r\n"
				, StringUtil.escapeXml(context.getInput("user")), StringUtil.escapeXml(context.getInput("password")), StringUtil.escapeXml(context.getInput("accountid")), roleString);

			soapRequest.setSoapHeader(soapHeader);
		}
	}

	/**
	 * Returns the text at the SOAP fault string path, or an empty string when the response cannot
	 * be loaded or read.
	 */
	public String getFaultString(String response){
		String faultString = "";
		XPathReader soap;

		try{
			soap = new XPathReader();
			soap.load(response);

			//Return Fault specific error information.
			soap.setXPath("/Envelope/Body/Fault/faultstring");
			faultString = soap.getText();

		} catch (Exception e){
			// An unreadable response yields an empty fault string.
		}


		return faultString;
	}

	/**
	 * Maps a scheme name, case-insensitively, to digest 1, proprietary 2, none 3 or ntlm 4; empty
	 * or unknown names give 0.
	 */
	private static int getProxyAuthScheme(String authSchemeName) {
		int authType = 0;
		if (!StringUtil.isEmptyOrNull(authSchemeName)) {
			String authSchemeNameLower = authSchemeName.toLowerCase();
			if (authSchemeNameLower.equals("digest")) {
				authType =  1;
			} else if (authSchemeNameLower.equals("proprietary")) {
				authType =  2;
			} else if (authSchemeNameLower.equals("none")) {
				authType =  3;
			} else if (authSchemeNameLower.equals("ntlm")) {
				authType =  4;
			}
			}
		return authType;
	}

	/**
	 * Maps a name, case-insensitively, to always 1, never 2 or tunnel 3; empty or unknown names
	 * give 0.
	 */
	private static int getProxySslType(String sslTypeName) {
		int sslType = 0;
		if (!StringUtil.isEmptyOrNull(sslTypeName)) {
			String sslTypeNameLower = sslTypeName.toLowerCase();
			if (sslTypeNameLower.equals("always")) {
				sslType =  1;
			} else if (sslTypeNameLower.equals("never")) {
				sslType =  2;
			} else if (sslTypeNameLower.equals("tunnel")) {
				sslType =  3;
			}
			}
		return sslType;
	}

	/**
	 * Only the webservices type yields a host, the sandbox one when useSandbox is set; any other
	 * type returns an empty string.
	 */
	public static String getServiceUrl(String servType, boolean useSandbox) {
		String url = "";
		if (servType.equals("webservices")){
	      if (useSandbox){
	        url = "webservices.sandbox.netsuite.com";
	      }else url = "webservices.netsuite.com";
		}
		return url;
	}
}
