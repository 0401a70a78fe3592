// NetSuite stand-in for tests and local runs (stubs/): a small HTTPS server answering NetSuite's SOAP calls from its own records.
package netsuitestub;

import static netsuitestub.Records.attr;
import static netsuitestub.Records.find;
import static netsuitestub.Records.kid;
import static netsuitestub.Records.kids;
import static netsuitestub.Records.local;
import static netsuitestub.Records.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/*
 * NetSuite stand-in, for tests and local runs: NetSuite's web services can't be had here. A small
 * HTTPS server on 127.0.0.1 (JDK HttpsServer; its certificate is made by the JDK's keytool at start)
 * that answers what the belvomex.netsuiteops operations send: the SOAP calls login, search,
 * searchMoreWithId, getList, getAll, addList, updateList, deleteList, getDeleted,
 * getCustomizationId and getDataCenterUrls (POST /services/NetSuitePort_{version}), SOAP faults, the
 * WSDL and XSD files of the schema operations (GET /wsdl/v{version}_0/netsuite.wsdl, /xsd/...) and
 * the REST roles list (GET /rest/roles). Every answer is computed from the records it keeps, which
 * start from records.xml.
 * Start: mvn -B -q test-compile && java -cp target/test-classes netsuitestub.NetSuiteStub [port]
 */
public class NetSuiteStub
{
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String OK = "<platformCore:status isSuccess=\"true\"/>";
	private static final String NOT_FOUND = status("RCRD_DSNT_EXIST", "That record does not exist.");

	private final HttpsServer server;
	private final X509Certificate certificate;
	private final Records data;
	private final SecureRandom random = new SecureRandom();
	/** What it was asked, in order: the path, and the SOAP action of a SOAP call. */
	public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());

	private NetSuiteStub(int port) throws Exception
	{
		char[] pw = "changeit".toCharArray();
		File file = File.createTempFile("netsuitestub", ".p12");
		file.delete();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=127.0.0.1, O=NetSuite stand-in", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
				"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.redirectErrorStream(true).start();
		String log = new String(keytool.getInputStream().readAllBytes());
		if (keytool.waitFor() != 0)
			throw new IOException("keytool failed: " + log);
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pw);
		}
		file.delete();
		certificate = (X509Certificate)store.getCertificate("stub");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		try (InputStream in = NetSuiteStub.class.getResourceAsStream("records.xml")) {
			data = new Records(in);
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	public static NetSuiteStub start(int port) throws Exception
	{
		return new NetSuiteStub(port);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public String getUrl()
	{
		return "https://127.0.0.1:" + getPort();
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws Exception
	{
		NetSuiteStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("NetSuite stand-in at " + stub.getUrl() + " (webservicesurl=127.0.0.1:" + stub.getPort() + ")");
		System.out.println("Its certificate (SSLCert): " + HexFormat.of().withUpperCase().formatHex(
				MessageDigest.getInstance("SHA-1").digest(stub.getCertificate().getEncoded())));
		System.out.println("Point NetSuite's host names at it: -Dbelvomex.netsuite.host=127.0.0.1:" + stub.getPort());
	}

	private void handle(HttpExchange x) throws IOException
	{
		String path = x.getRequestURI().getPath();
		String[] parts = path.split("/");
		requests.add(path + (x.getRequestHeaders().containsKey("SOAPAction") ? " " + x.getRequestHeaders().getFirst("SOAPAction") : ""));
		try {
			if (x.getRequestMethod().equals("POST") && path.startsWith("/services/NetSuitePort_"))
				soap(x, path.substring("/services/NetSuitePort_".length()));
			else if (path.equals("/rest/roles"))
				roles(x);
			else if (path.startsWith("/wsdl/") && parts.length == 4)
				file(x, "netsuite.wsdl", parts[2]);
			else if (path.startsWith("/xsd/") && parts.length == 5)
				file(x, "xsd/" + parts[4], parts[3]);
			else
				send(x, 404, "text/plain", "Not found: " + path, null);
		}
		catch (Exception e) {
			send(x, 500, "text/plain", e.toString(), null);
		}
	}

	private void send(HttpExchange x, int code, String type, String body, String cookie) throws IOException
	{
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		if (cookie != null)
			x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + cookie + "; Path=/; Secure");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private void file(HttpExchange x, String name, String versionDir) throws IOException
	{
		try (InputStream in = NetSuiteStub.class.getResourceAsStream(name)) {
			if (in == null || !versionDir.matches("v[0-9_]+_0"))
				send(x, 404, "text/plain", "Not found: " + x.getRequestURI(), null);
			else
				send(x, 200, "text/xml", new String(in.readAllBytes(), StandardCharsets.UTF_8)
						.replace("{V}", versionDir.substring(1, versionDir.length() - 2)), null);
		}
	}

	// GET /rest/roles with "Authorization: NLAuth nlauth_email=..., nlauth_signature=..."
	private void roles(HttpExchange x) throws IOException
	{
		String email = "", password = "";
		String auth = x.getRequestHeaders().getFirst("Authorization");
		for (String p : (auth == null ? "" : auth.replaceFirst("^NLAuth ", "")).split(",")) {
			String[] kv = p.trim().split("=", 2);
			if (kv[0].equals("nlauth_email"))
				email = kv[1];
			else if (kv[0].equals("nlauth_signature") && kv.length > 1)
				password = kv[1];
		}
		StringBuilder sb = new StringBuilder();
		synchronized (data) {
			for (Element a : data.accounts)
				if (a.getAttribute("email").equalsIgnoreCase(email) && a.getAttribute("password").equals(password))
					sb.append(sb.length() == 0 ? "[" : ",").append(String.format(
							"{\"account\":{\"internalId\":\"%s\",\"name\":\"%s\"},\"role\":{\"internalId\":%s,\"name\":\"%s\"},"
							+ "\"dataCenterURLs\":{\"webservicesDomain\":\"%5$s\",\"restDomain\":\"%5$s\",\"systemDomain\":\"%5$s\"}}",
							a.getAttribute("id"), a.getAttribute("name"), a.getAttribute("role"), a.getAttribute("roleName"), getUrl()));
		}
		if (sb.length() == 0)
			send(x, 401, "application/json", "{\"error\" : {\"code\" : \"INVALID_LOGIN_CREDENTIALS\", \"message\" : "
					+ "\"You have entered an invalid email address or password. Please try again.\"}}", null);
		else
			send(x, 200, "application/json", sb.append("]").toString(), null);
	}

	private void soap(HttpExchange x, String v) throws IOException
	{
		Element env;
		try {
			env = Records.parse(x.getRequestBody()).getDocumentElement();
		}
		catch (Exception e) {
			fault(x, v, "Server", "xmlFault", "INVALID_XML", "The request is not well-formed XML: " + e.getMessage());
			return;
		}
		Element call = kids(kid(env, "Body")).isEmpty() ? null : kids(kid(env, "Body")).get(0);
		String op = call == null ? "" : local(call.getNodeName());
		Element passport = find(op.equals("login") ? call : kid(env, "Header"), "passport");
		String cookie = null;
		StringBuilder sb = new StringBuilder();
		synchronized (data) {
			if (!op.equals("getDataCenterUrls")) {
				if (passport != null) {
					if (data.account(text(find(passport, "email")), text(find(passport, "password")),
							text(find(passport, "account"))) == null) {
						fault(x, v, "Server.userException", "invalidCredentialsFault", "INVALID_LOGIN_CREDENTIALS",
								"Invalid login attempt.");
						return;
					}
				}
				else if (!data.sessions.containsKey(session(x))) {
					fault(x, v, "Server.userException", "invalidSessionFault", "SESSION_TIMED_OUT",
							"Your connection has timed out. Please log in again.");
					return;
				}
			}
			switch (op) {
			case "login":
				cookie = hex(16);
				data.sessions.put(cookie, text(find(passport, "account")));
				sb.append("<platformCore:sessionResponse>").append(OK).append("</platformCore:sessionResponse>");
				break;
			case "search":
				search(sb, call, find(kid(env, "Header"), "pageSize"));
				break;
			case "searchMoreWithId":
				page(sb, text(find(call, "searchId")), text(find(call, "pageIndex")));
				break;
			case "getList":
				getList(sb, call);
				break;
			case "getAll":
				String type = attr(kid(call, "record"), "recordType");
				sb.append("<platformCore:getAllResult>").append(OK);
				records(sb, new ArrayList<>(data.table(type).values()), type);
				sb.append("</platformCore:getAllResult>");
				break;
			case "addList":
			case "updateList":
			case "deleteList":
				write(sb, call, op);
				break;
			case "getDeleted":
				getDeleted(sb, kid(call, "getDeletedFilter"));
				break;
			case "getCustomizationId":
				getCustomizationId(sb, attr(kid(call, "customizationType"), "getCustomizationType"),
						Boolean.parseBoolean(text(kid(call, "includeInactives"))));
				break;
			case "getDataCenterUrls":
				sb.append("<platformCore:getDataCenterUrlsResult>");
				if (data.accounts.stream().anyMatch(a -> a.getAttribute("id").equalsIgnoreCase(text(kid(call, "account")))))
					sb.append(OK).append("<platformCore:dataCenterUrls><platformCore:restDomain>").append(getUrl())
						.append("</platformCore:restDomain><platformCore:webservicesDomain>").append(getUrl())
						.append("</platformCore:webservicesDomain><platformCore:systemDomain>").append(getUrl())
						.append("</platformCore:systemDomain></platformCore:dataCenterUrls>");
				else
					sb.append(status("INVALID_ACCOUNT", "Invalid account number."));
				sb.append("</platformCore:getDataCenterUrlsResult>");
				break;
			default:
				fault(x, v, "Client", "unknownOperationFault", "UNKNOWN_OPERATION", "Unknown operation: " + op);
				return;
			}
		}
		send(x, 200, "text/xml", envelope("<" + op + "Response xmlns=\"" + ns("messages", v)
				+ "\" xmlns:platformCore=\"" + ns("core", v) + "\" xmlns:platformCommon=\"" + ns("common", v)
				+ "\" xmlns:listRel=\"urn:relationships_" + v + ".lists.webservices.netsuite.com\" xmlns:listAcct=\"urn:accounting_"
				+ v + ".lists.webservices.netsuite.com\" xmlns:setupCustom=\"urn:customization_" + v
				+ ".setup.webservices.netsuite.com\">" + sb + "</" + op + "Response>"), cookie);
	}

	private static String ns(String kind, String v)
	{
		return "urn:" + kind + "_" + v + ".platform.webservices.netsuite.com";
	}

	private static String envelope(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	private void fault(HttpExchange x, String v, String code, String kind, String nsCode, String message) throws IOException
	{
		send(x, 500, "text/xml", envelope("<soapenv:Fault><faultcode>soapenv:" + code + "</faultcode><faultstring>"
				+ esc(message) + "</faultstring><detail><platformFaults:" + kind + " xmlns:platformFaults=\"" + ns("faults", v)
				+ "\"><platformFaults:code>" + nsCode + "</platformFaults:code><platformFaults:message>" + esc(message)
				+ "</platformFaults:message></platformFaults:" + kind + "></detail></soapenv:Fault>"), null);
	}

	private static String session(HttpExchange x)
	{
		for (String c : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String p : c.split(";"))
				if (p.trim().startsWith("JSESSIONID="))
					return p.trim().substring("JSESSIONID=".length());
		return "";
	}

	private static String status(String code, String message)
	{
		return "<platformCore:status isSuccess=\"false\"><platformCore:statusDetail type=\"ERROR\"><platformCore:code>" + code
				+ "</platformCore:code><platformCore:message>" + esc(message) + "</platformCore:message>"
				+ "</platformCore:statusDetail></platformCore:status>";
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String hex(int n)
	{
		byte[] b = new byte[n];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	private static String lcFirst(String s)
	{
		return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	private static String xsiType(String type)
	{
		String t = Character.toUpperCase(type.charAt(0)) + type.substring(1);
		return type.endsWith("CustomField") ? "setupCustom:" + t : type.equals("currency") ? "listAcct:" + t : "listRel:" + t;
	}

	// ---- records ----

	private Element get(String type, String id)
	{
		try {
			return data.table(type).get(Integer.valueOf(id));
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	private static void xml(StringBuilder sb, Element e, String prefix)
	{
		sb.append('<').append(prefix).append(':').append(e.getNodeName());
		for (int i = 0; i < e.getAttributes().getLength(); i++)
			sb.append(' ').append(e.getAttributes().item(i).getNodeName()).append("=\"")
				.append(esc(e.getAttributes().item(i).getNodeValue())).append('"');
		sb.append('>');
		List<Element> l = kids(e);
		if (l.isEmpty())
			sb.append(esc(text(e)));
		for (Element c : l)
			xml(sb, c, "platformCore");
		sb.append("</").append(prefix).append(':').append(e.getNodeName()).append('>');
	}

	private static void record(StringBuilder sb, Element r, String type)
	{
		String xsiType = xsiType(type);
		sb.append("<platformCore:record internalId=\"").append(r.getAttribute("internalId")).append('"');
		if (r.hasAttribute("externalId"))
			sb.append(" externalId=\"").append(esc(r.getAttribute("externalId"))).append('"');
		if (r.hasAttribute("scriptId"))
			sb.append(" scriptId=\"").append(esc(r.getAttribute("scriptId"))).append('"');
		sb.append(" xsi:type=\"").append(xsiType).append("\">");
		for (Element c : kids(r))
			xml(sb, c, xsiType.substring(0, xsiType.indexOf(':')));
		sb.append("</platformCore:record>");
	}

	private static void records(StringBuilder sb, List<Element> l, String type)
	{
		sb.append("<platformCore:totalRecords>").append(l.size()).append("</platformCore:totalRecords><platformCore:recordList>");
		for (Element r : l)
			record(sb, r, type);
		sb.append("</platformCore:recordList>");
	}

	// ---- search and paging ----

	private void search(StringBuilder sb, Element call, Element pageSize)
	{
		Element sr = kid(call, "searchRecord");
		String searchType = local(sr.getAttribute("xsi:type"));
		String type = lcFirst(searchType.replaceFirst("Search(Advanced)?$", ""));
		// an advanced search has its criteria in criteria/basic, a basic search (TSearch) in basic
		Element basic = searchType.endsWith("Advanced") ? kid(kid(sr, "criteria"), "basic") : kid(sr, "basic");
		List<Element> hits = new ArrayList<>();
		if (!data.byType.containsKey(type)) {
			sb.append("<platformCore:searchResult>").append(status("INVALID_RCRD_TYPE", "Invalid search record type: " + searchType))
				.append("</platformCore:searchResult>");
			return;
		}
		for (Element r : data.table(type).values()) {
			try {
				if (data.matches(r, basic))
					hits.add(r);
			}
			catch (IllegalArgumentException e) {
				sb.append("<platformCore:searchResult>").append(status("INVALID_SEARCH_OPERATOR", e.getMessage()))
					.append("</platformCore:searchResult>");
				return;
			}
		}
		String id = "WEBSERVICES_" + hex(12);
		data.searches.put(id, new Records.Search(type, hits, pageSize == null ? 1000 : Integer.parseInt(text(pageSize)),
				kid(kid(sr, "columns"), "basic")));
		page(sb, id, "1");
	}

	private void page(StringBuilder sb, String id, String pageIndex)
	{
		sb.append("<platformCore:searchResult>");
		Records.Search search = data.searches.get(id);
		int index = pageIndex.matches("[0-9]+") ? Integer.parseInt(pageIndex) : 0;
		int pages = search == null ? 0 : (search.hits().size() + search.pageSize() - 1) / search.pageSize();
		if (search == null)
			sb.append(status("INVALID_SEARCH_SESSION", "The search session " + id + " is invalid or has expired."));
		else if (index < 1 || index > Math.max(pages, 1))
			sb.append(status("INVALID_PAGE_INDEX", "Invalid page index " + pageIndex + "; the search has " + pages + " pages."));
		else {
			List<Element> hits = search.hits();
			int size = search.pageSize();
			List<Element> l = hits.subList((index - 1) * size, Math.min(index * size, hits.size()));
			sb.append(OK).append("<platformCore:totalRecords>").append(hits.size()).append("</platformCore:totalRecords><platformCore:pageSize>")
				.append(size).append("</platformCore:pageSize><platformCore:totalPages>").append(pages)
				.append("</platformCore:totalPages><platformCore:pageIndex>").append(index).append("</platformCore:pageIndex><platformCore:searchId>")
				.append(id).append("</platformCore:searchId>");
			if (search.columns() == null) {
				sb.append("<platformCore:recordList>");
				for (Element r : l)
					record(sb, r, search.type());
				sb.append("</platformCore:recordList>");
			}
			else {
				sb.append("<platformCore:searchRowList>");
				for (Element r : l)
					row(sb, r, search.type(), search.columns());
				sb.append("</platformCore:searchRowList>");
			}
		}
		sb.append("</platformCore:searchResult>");
	}

	// the columns asked for, as a searchRow of the record
	private static void row(StringBuilder sb, Element r, String type, Element columns)
	{
		String t = xsiType(type);
		sb.append("<platformCore:searchRow xsi:type=\"").append(t).append("SearchRow\"><listRel:basic xsi:type=\"platformCommon:")
			.append(t.substring(t.indexOf(':') + 1)).append("SearchRowBasic\">");
		for (Element c : kids(columns)) {
			String f = local(c.getNodeName());
			if (f.equals("customFieldList")) {
				sb.append("<platformCommon:customFieldList>");
				for (Element cf : kids(c, "customField")) {
					Element field = Records.customField(r, attr(cf, "internalId"));
					if (field != null)
						sb.append("<platformCore:customField internalId=\"").append(esc(attr(field, "internalId")))
							.append("\" scriptId=\"").append(esc(attr(field, "scriptId")))
							.append("\" xsi:type=\"platformCore:SearchColumnStringCustomField\"><platformCore:searchValue>")
							.append(esc(text(kid(field, "value")))).append("</platformCore:searchValue></platformCore:customField>");
				}
				sb.append("</platformCommon:customFieldList>");
				continue;
			}
			Element field = kid(r, f);
			if (f.equals("internalId") || (field != null && field.hasAttribute("internalId")))
				sb.append("<platformCommon:").append(f).append("><platformCore:searchValue internalId=\"")
					.append(f.equals("internalId") ? r.getAttribute("internalId") : field.getAttribute("internalId"))
					.append("\"/></platformCommon:").append(f).append('>');
			else if (field != null)
				sb.append("<platformCommon:").append(f).append("><platformCore:searchValue>").append(esc(text(field)))
					.append("</platformCore:searchValue></platformCommon:").append(f).append('>');
		}
		sb.append("</listRel:basic></platformCore:searchRow>");
	}

	// ---- getList, getDeleted, getCustomizationId ----

	private void getList(StringBuilder sb, Element call)
	{
		sb.append("<readResponseList>").append(OK);
		for (Element ref : kids(call, "baseRef")) {
			String type = attr(ref, "type");
			Element r = null;
			if (ref.getAttribute("xsi:type").endsWith("CustomizationRef")) {
				for (Element c : data.customizations)
					if (c.getAttribute("type").equalsIgnoreCase(type) && (c.getAttribute("internalId").equals(attr(ref, "internalId"))
							|| c.getAttribute("scriptId").equalsIgnoreCase(attr(ref, "scriptId"))))
						r = c;
			}
			else
				r = get(type, attr(ref, "internalId"));
			sb.append("<readResponse>");
			if (r == null)
				sb.append(NOT_FOUND);
			else
				record(sb.append(OK), r, type);
			sb.append("</readResponse>");
		}
		sb.append("</readResponseList>");
	}

	private void getDeleted(StringBuilder sb, Element filter)
	{
		Element date = kid(filter, "deletedDate"), type = kid(filter, "type");
		List<String[]> l = new ArrayList<>();
		for (String[] d : data.deleted)
			if ((date == null || data.test(d[3], date)) && (type == null || data.test(d[0], type)))
				l.add(d);
		sb.append("<platformCore:getDeletedResult>").append(OK).append("<platformCore:totalRecords>").append(l.size())
			.append("</platformCore:totalRecords><platformCore:pageSize>1000</platformCore:pageSize><platformCore:totalPages>")
			.append(l.isEmpty() ? 0 : 1).append("</platformCore:totalPages><platformCore:pageIndex>1</platformCore:pageIndex>")
			.append("<platformCore:deletedRecordList>");
		for (String[] d : l)
			sb.append("<platformCore:deletedRecord><platformCore:deletedDate>").append(d[3])
				.append("</platformCore:deletedDate><platformCore:record internalId=\"").append(d[1]).append("\" type=\"").append(d[0])
				.append("\" xsi:type=\"platformCore:RecordRef\"><platformCore:name>").append(esc(d[2]))
				.append("</platformCore:name></platformCore:record></platformCore:deletedRecord>");
		sb.append("</platformCore:deletedRecordList></platformCore:getDeletedResult>");
	}

	private void getCustomizationId(StringBuilder sb, String type, boolean includeInactives)
	{
		List<Element> l = new ArrayList<>();
		for (Element c : data.customizations)
			if (c.getAttribute("type").equalsIgnoreCase(type) && (includeInactives || !c.getAttribute("isInactive").equals("true")))
				l.add(c);
		sb.append("<platformCore:getCustomizationIdResult>").append(OK).append("<platformCore:totalRecords>").append(l.size())
			.append("</platformCore:totalRecords><platformCore:customizationRefList>");
		for (Element c : l)
			sb.append("<platformCore:customizationRef internalId=\"").append(c.getAttribute("internalId")).append("\" scriptId=\"")
				.append(c.getAttribute("scriptId")).append("\" type=\"").append(c.getAttribute("type"))
				.append("\" xsi:type=\"platformCore:CustomizationRef\"><platformCore:name>").append(esc(text(kid(c, "label"))))
				.append("</platformCore:name></platformCore:customizationRef>");
		sb.append("</platformCore:customizationRefList></platformCore:getCustomizationIdResult>");
	}

	// ---- addList, updateList, deleteList ----

	private void write(StringBuilder sb, Element call, String op)
	{
		sb.append("<writeResponseList>").append(OK);
		for (Element r : kids(call, op.equals("deleteList") ? "baseRef" : "record")) {
			String type = op.equals("deleteList") ? attr(r, "type") : lcFirst(local(r.getAttribute("xsi:type")));
			Element old = get(type, attr(r, "internalId"));
			sb.append("<writeResponse>");
			if (old == null && !op.equals("addList"))
				sb.append(NOT_FOUND);
			else {
				TreeMap<Integer, Element> table = data.table(type);
				if (op.equals("addList")) {
					old = data.copy(r);
					old.removeAttribute("xsi:type");
					old.setAttribute("internalId", "" + (table.isEmpty() ? 1 : table.lastKey() + 1));
					table.put(Integer.valueOf(old.getAttribute("internalId")), old);
				}
				else if (op.equals("updateList"))
					update(old, data.copy(r));
				else {
					table.remove(Integer.valueOf(old.getAttribute("internalId")));
					data.deleted.add(new String[] { type, old.getAttribute("internalId"),
							text(kid(old, kid(old, "entityId") != null ? "entityId" : "name")),
							Instant.now().truncatedTo(ChronoUnit.MILLIS).toString() });
				}
				sb.append(OK).append("<baseRef internalId=\"").append(old.getAttribute("internalId")).append("\" type=\"").append(type)
					.append("\" xsi:type=\"platformCore:RecordRef\"/>");
			}
			sb.append("</writeResponse>");
		}
		sb.append("</writeResponseList>");
	}

	private void update(Element old, Element changes)
	{
		for (Element c : kids(changes)) {
			Element o = kid(old, c.getNodeName());
			if (c.getNodeName().equals("customFieldList") && o != null) {
				for (Element cf : kids(c)) {
					Element ocf = Records.customField(old, attr(cf, "internalId").isEmpty() ? attr(cf, "scriptId") : attr(cf, "internalId"));
					if (ocf == null)
						o.appendChild(cf.cloneNode(true));
					else
						o.replaceChild(cf.cloneNode(true), ocf);
				}
			}
			else if (o != null)
				old.replaceChild(c.cloneNode(true), o);
			else
				old.appendChild(c.cloneNode(true));
		}
	}
}
