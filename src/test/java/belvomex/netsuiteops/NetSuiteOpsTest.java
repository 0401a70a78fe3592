package belvomex.netsuiteops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ZalvoVo.ConfigKeys;
import ZalvoVo.EvalContext;
import ZalvoVo.RsbContextImpl;
import ZalvoVo.RSBEngineProxy;
import ZalvoVo.RsbCallbackAdapter;
import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuiteadoops.ListColumns;
import com.sun.net.httpserver.HttpServer;
import netsuitestub.NetSuiteStub;

/** The netsuite… operations called by name through the engine, against the NetSuite stand-in. */
public class NetSuiteOpsTest
{
	static final String CUSTOMERS = "<search xmlns=\"urn:messages_2013_1.platform.webservices.netsuite.com\">"
			+ "<searchRecord xmlns:platformSearch=\"urn:relationships_2013_1.lists.webservices.netsuite.com\" "
			+ "xsi:type=\"platformSearch:CustomerSearchAdvanced\"><platformSearch:criteria><platformSearch:basic>%s"
			+ "</platformSearch:basic></platformSearch:criteria></searchRecord></search>";

	static NetSuiteStub stub;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		stub = NetSuiteStub.start(0);
		System.setProperty(ConfigKeys.NETSUITE_HOST, "127.0.0.1:" + stub.getPort());
	}

	@AfterClass
	public static void stop() {
		System.clearProperty(ConfigKeys.NETSUITE_HOST);
		stub.stop();
	}

	static RSBItem login(RSBContext ctx, String... inputs) throws RSBException {
		RSBItem in = ctx.createItem();
		String[] login = { "webservicesurl", "127.0.0.1:" + stub.getPort(), "user", "admin@example.com", "password", "Passw0rd",
				"accountid", "TSTDRV1", "version", "2013_1", "sslcert", "*" };
		for (int i = 0; i < login.length; i += 2)
			in.setAttr(login[i], login[i + 1]);
		for (int i = 0; i < inputs.length; i += 2)
			in.setAttr(inputs[i], inputs[i + 1]);
		return in;
	}

	// calls the operation with the stand-in's login and the given name/value inputs ("name#" adds a value)
	static List<RSBItem> call(String op, String... inputs) throws RSBException {
		RSBContext ctx = new RsbContextImpl(new EvalContext(null, null, null, null));
		List<RSBItem> items = new ArrayList<>();
		ctx.call(op, login(ctx, inputs), items::add);
		return items;
	}

	static String error(String op, String... inputs) {
		try {
			call(op, inputs);
		}
		catch (RSBException e) {
			return e.getMessage();
		}
		fail("no error");
		return null;
	}

	static String ids(List<RSBItem> items) throws RSBException {
		return values(items, "record_internalid");
	}

	static String values(List<RSBItem> items, String attr) throws RSBException {
		String s = "";
		for (RSBItem i : items)
			s += i.getAttr(attr) + ";";
		return s;
	}

	static String customer(String id, String fields) {
		return "<platformMsgs:record " + id + " xsi:type=\"platformInsert:Customer\" "
				+ "xmlns:platformInsert=\"urn:relationships_2013_1.lists.webservices.netsuite.com\">" + fields + "</platformMsgs:record>";
	}

	static String pem(Certificate cert) throws Exception {
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----";
	}

	@Test
	public void logsInAndKeepsTheSession() throws Exception {
		String cookie = call("netsuiteLogin").get(0).getAttr("cookies");
		assertTrue(cookie, cookie.startsWith("JSESSIONID="));
		// the session cookie alone (no passport) reads records
		assertEquals(3, call("netsuiteGetAll", "cookies", cookie, "password", "wrong", "recordtype", "currency").size());
		assertEquals("Invalid login attempt.", error("netsuiteLogin", "password", "wrong"));
	}

	@Test
	public void dataCenterUrlsAndRoles() throws Exception {
		assertEquals(stub.getUrl(), call("netsuiteGetDataCenterUrls").get(0).getAttr("webservicesdomain"));
		List<RSBItem> roles = call("netsuiteGetRoles", "resturl", stub.getUrl());
		assertEquals(2, roles.size());
		assertEquals("Administrator", roles.get(0).getAttr("role_name"));
		assertEquals("TSTDRV2", roles.get(1).getAttr("account_internalid"));
		assertTrue(error("netsuiteGetRoles", "resturl", stub.getUrl(), "password", "wrong").contains("invalid email address or password"));
	}

	@Test
	public void searchesWithPaging() throws Exception {
		List<RSBItem> page = call("netsuiteSearch", "pagesize", "10", "query", String.format(CUSTOMERS, ""));
		String searchId = page.get(9).getAttr("searchid");
		assertEquals(10, page.size());
		assertEquals("2", page.get(9).getAttr("pageindex"));
		page = call("netsuiteSearchMoreWithId", "searchid", searchId, "pageindex", "2");
		assertEquals("3", page.get(9).getAttr("pageindex"));
		page = call("netsuiteSearchMoreWithId", "searchid", searchId, "pageindex", "3");
		assertEquals("21;22;23;24;25;", ids(page));
		assertEquals(null, page.get(4).getAttr("pageindex"));
		// a limit of all 25 records still pages on
		page = call("netsuiteSearch", "pagesize", "10", "limit", "25", "query", String.format(CUSTOMERS, ""));
		assertEquals("2", page.get(9).getAttr("pageindex"));

		String startsWithA = String.format(CUSTOMERS, "<platformCommon:entityId platformCommon:operator=\"startsWith\">"
				+ "<platformCore:searchValue>A</platformCore:searchValue></platformCommon:entityId>");
		assertEquals("1;2;4;7;10;14;18;24;", ids(call("netsuiteSearch", "query", startsWithA)));

		// in a script, rsb:call pages the rows the operation pushes
		File script = folder.newFile("search.rsb");
		Files.write(script.toPath(), "<rsb:call op=\"netsuiteSearch\" in=\"_input\" page=\"2\" pagesize=\"3\">[record_internalid];</rsb:call>"
				.getBytes(StandardCharsets.UTF_8));
		RSBEngineProxy engine = new RSBEngineProxy(null, null);
		engine.setInput(login(engine.getContext(), "query", startsWithA));
		engine.callEngine(script.getPath());
		assertEquals("7;10;14;", ((RsbContextImpl)engine.getContext()).getEvalContext().getOutput().toString().trim());
	}

	@Test
	public void readsRecords() throws Exception {
		RSBItem atlas = call("netsuiteGetList", "basereftype", "RecordRef", "type", "customer", "internalid", "7").get(0);
		assertEquals("Atlas Foods", atlas.getAttr("entityid"));
		assertEquals("6", atlas.getAttr("entitystatus_internalid"));
		List<RSBItem> currencies = call("netsuiteGetAll", "recordtype", "currency");
		assertEquals("USD", currencies.get(0).getAttr("symbol"));
		assertEquals("GBP", currencies.get(2).getAttr("symbol"));
	}

	@Test
	public void writesRecords() throws Exception {
		String id = call("netsuiteAddList", "record", customer("", "<platformInsert:entityId>Zenith Tools</platformInsert:entityId>"
				+ "<platformInsert:phone>555-0199</platformInsert:phone>")).get(0).getAttr("baseref_internalid");
		call("netsuiteUpdateList", "record", customer("internalId=\"" + id + "\"", "<platformInsert:phone>555-0200</platformInsert:phone>"));
		RSBItem read = call("netsuiteGetList", "basereftype", "RecordRef", "type", "customer", "internalid", id).get(0);
		assertEquals("Zenith Tools", read.getAttr("entityid"));
		assertEquals("555-0200", read.getAttr("phone"));
		assertEquals("That record does not exist.", error("netsuiteUpdateList", "record", customer("internalId=\"999\"", "")));

		call("netsuiteDeleteList", "record", "<platformMsgs:baseRef internalId=\"" + id + "\" type=\"customer\" xsi:type=\"platformCore:RecordRef\"/>");
		assertEquals(0, call("netsuiteGetList", "basereftype", "RecordRef", "type", "customer", "internalid", id).size());
	}

	@Test
	public void listsDeletedRecords() throws Exception {
		String id = call("netsuiteAddList", "record", customer("", "<platformInsert:entityId>Gone Co</platformInsert:entityId>"))
				.get(0).getAttr("baseref_internalid");
		call("netsuiteDeleteList", "record", "<platformMsgs:baseRef internalId=\"" + id + "\" type=\"customer\" xsi:type=\"platformCore:RecordRef\"/>");
		String filter = "<getDeletedFilter><deletedDate operator=\"within\" xmlns=\"urn:core_2013_1.platform.webservices.netsuite.com\">"
				+ "<searchValue>%s</searchValue><searchValue2>%s</searchValue2></deletedDate>"
				+ "<type operator=\"anyOf\" xmlns=\"urn:core_2013_1.platform.webservices.netsuite.com\"><searchValue>customer</searchValue></type></getDeletedFilter>";
		Instant now = Instant.now();
		List<RSBItem> deleted = call("netsuiteGetDeleted", "filter", String.format(filter, now.minusSeconds(600), now.plusSeconds(600)));
		assertTrue(ids(deleted).contains(id + ";"));
		assertEquals("Gone Co", deleted.get(deleted.size() - 1).getAttr("record_name"));
		assertEquals(0, call("netsuiteGetDeleted", "filter", String.format(filter, "2013-01-01T00:00:00Z", "2013-12-31T00:00:00Z")).size());
	}

	@Test
	public void readsCustomizations() throws Exception {
		RSBItem ref = call("netsuiteGetCustomizationBasicInformation", "customizationtype", "entityCustomField").get(0);
		assertEquals("custentity_tier", ref.getAttr("customizationref_scriptid"));
		assertEquals("Tier", ref.getAttr("name"));
		RSBItem field = call("netsuiteGetAllCustomizations", "customizationtype", "entityCustomField").get(0);
		assertEquals("Tier", field.getAttr("label"));
		assertEquals("_freeFormText", field.getAttr("fieldtype"));
		assertEquals("true", field.getAttr("appliestocustomer"));
	}

	@Test
	public void describesTheSchema() throws Exception {
		String location = folder.getRoot().getPath();
		// without version: the operation's default, 2013_1
		RSBItem customer = call("netsuiteDescribeNativeLists", "tablename", "Customer", "matchschemafile", "relationships.xsd",
				"schemafilelocation", location, "version", null).get(0);
		assertEquals("urn:relationships_2013_1.lists.webservices.netsuite.com", customer.getAttr("namespaceuri"));
		assertEquals("true", customer.getAttr("canadvancedsearch"));
		assertEquals("entityId", customer.getAttr("element", 0));
		assertEquals("xsd:string", customer.getAttr("elementtype", 0));
		assertEquals("SearchStringField", customer.getAttr("elementcriteriatype", 0));
		assertEquals("entityStatus.internalId", customer.getAttr("element", 9));

		// the downloaded files are kept by their names, and read from there
		assertTrue(new File(location, "production/lists_v2013_1_0_relationships.xsd").isFile());
		customer = call("netsuiteDescribeNativeLists", "tablename", "Customer", "matchschemafile", "lists_v2013_1_0_relationships.xsd",
				"schemafilelocation", location).get(0);
		assertEquals("listRel", customer.getAttr("namespaceprefix"));
		assertEquals("lists_v2013_1_0_relationships.xsd", customer.getAttr("schemafile"));

		List<RSBItem> values = call("netsuiteListSimpleTypeValues", "type", "GetAllRecordType", "matchschemafile", "coreTypes.xsd",
				"schemafilelocation", location);
		assertEquals(8, values.size());
		assertEquals("currency", values.get(3).getAttr("value"));
	}

	@Test
	public void trustsTheServerCertificateItIsGiven() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore)null);
		Certificate other = ((X509TrustManager)factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
		assertEquals(3, call("netsuiteGetAll", "recordtype", "currency", "sslcert", pem(stub.getCertificate())).size());
		assertTrue(error("netsuiteGetAll", "recordtype", "currency", "sslcert", pem(other)).contains("not accepted"));
		assertTrue(error("netsuiteGetAll", "recordtype", "currency", "sslcert", "").contains("not accepted"));
	}

	// netsuiteadoListColumns on a connection to the stand-in, the operations of `answers` answered by their items
	List<RSBItem> columns(Map<String, List<String[]>> answers, String... inputs) throws Exception {
		List<RSBItem> items = new ArrayList<>();
		RSBContext ctx = new RsbContextImpl(new EvalContext(null, new RsbCallbackAdapter(items::add), null, null)) {
			public void call(String op, RSBItem input, RSBCallback callback) throws RSBException {
				if (!answers.containsKey(op))
					super.call(op, input, callback);
				else
					for (String[] attrs : answers.get(op)) {
						RSBItem answer = createItem();
						for (int i = 0; i < attrs.length; i += 2)
							answer.setAttr(attrs[i], attrs[i + 1]);
						callback.fireItem(answer);
					}
			}
		};
		RSBItem conn = ((RSBLanguageService)ctx.getService("language.service")).getItem("_connection");
		String[] login = { "user", "admin@example.com", "password", "Passw0rd", "accountid", "TSTDRV1", "version", "2013_1",
				"SSLCert", "*", "connectionobject", "ops", "location", folder.getRoot().getPath() };
		for (int i = 0; i < login.length; i += 2)
			conn.setAttr(login[i], login[i + 1]);
		for (int i = 0; i < inputs.length; i += 2)
			ctx.getInputItem().setAttr(inputs[i], inputs[i + 1]);
		new ListColumns().exec(ctx);
		return items;
	}

	static String column(List<RSBItem> columns, String name, String attr) throws RSBException {
		for (RSBItem c : columns)
			if (name.equals(c.getAttr("columnname")))
				return c.getAttr(attr);
		return null;
	}

	@Test
	public void listsCustomColumns() throws Exception {
		Map<String, List<String[]>> fields = Map.of("netsuiteGetAllCustomizations", List.of(
				new String[] { "record_internalid", "101", "label", "Tier", "fieldtype", "_freeFormText", "appliestocustomer", "true" },
				new String[] { "record_internalid", "102", "label", "Visits", "fieldtype", "_integerNumber", "appliestocustomer", "true" }));
		// an integer custom field is a column too
		List<RSBItem> all = columns(fields, "tablename", "Customer");
		assertEquals("int", column(all, "Visits", "systemdatatype"));
		assertEquals("SearchLongCustomField", column(all, "Visits", "criteriatype"));
		assertEquals("string", column(all, "Tier", "systemdatatype"));
		// a column asked for by name comes alone, custom or not
		assertEquals("Phone;", values(columns(fields, "tablename", "Customer", "columnname", "phone"), "columnname"));
		assertEquals("Visits;", values(columns(fields, "tablename", "Customer", "columnname", "visits"), "columnname"));
	}

	@Test
	public void mapsTheCriteriaOfATableNamedInAnyCase() throws Exception {
		Map<String, List<String[]>> timeBill = Map.of(
				"netsuiteadoGetTables", List.<String[]>of(new String[] { "tablename", "TimeBill", "schemafile", "timebill.xsd" }),
				"netsuiteDescribeNativeLists", List.<String[]>of(new String[] { "tablename", "TimeBill", "element#", "payrollItem",
						"elementtype#", "xsd:string", "elementcriteriatype#", "SearchMultiSelectField" }));
		for (String table : new String[] { "TimeBill", "timebill" }) {
			List<RSBItem> cols = columns(timeBill, "tablename", table);
			assertEquals(table, "payItem", column(cols, "PayrollItem", "criteriacolumnname"));
			assertEquals(table, "SearchColumnSelectField", column(cols, "PayrollItem", "selecttype"));
		}
	}

	static final String XSD = "<%1$sschema xmlns%2$s=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
			+ "xmlns:platformCore=\"urn:core_2013_1.platform.webservices.netsuite.com\" targetNamespace=\"urn:ops.test\">"
			+ "<%1$scomplexType name=\"%3$s\"><%1$scomplexContent><%1$sextension base=\"platformCore:Record\"><%1$ssequence>"
			+ "<%1$selement name=\"tags\" type=\"xsd:string\" maxOccurs=\"unbounded\"/><%1$selement name=\"label\" type=\"xsd:string\"/>"
			+ "</%1$ssequence><%1$sattribute name=\"internalId\" type=\"xsd:string\"/></%1$sextension></%1$scomplexContent></%1$scomplexType>"
			+ "<%1$ssimpleType name=\"%3$sSize\"><%1$srestriction base=\"xsd:string\"><%1$senumeration value=\"small\"/>"
			+ "<%1$senumeration value=\"large\"/></%1$srestriction></%1$ssimpleType></%1$sschema>";

	@Test
	public void readsSchemaFilesOfItsLocation() throws Exception {
		String location = folder.getRoot().getPath();
		call("netsuiteDescribeNativeLists", "tablename", "Customer", "matchschemafile", "relationships.xsd", "schemafilelocation", location);
		Files.writeString(new File(location, "production/OpsPlain.xsd").toPath(), String.format(XSD, "", "", "OpsPlain"));
		Files.writeString(new File(location, "production/OpsPrefixed.xsd").toPath(), String.format(XSD, "xsd:", ":xsd", "OpsPrefixed"));
		for (String type : new String[] { "OpsPlain", "OpsPrefixed" }) {
			String file = type + ".xsd";
			RSBItem table = call("netsuiteDescribeNativeLists", "tablename", type, "matchschemafile", file, "schemafilelocation", location).get(0);
			assertEquals(type, "internalId", table.getAttr("attribute", 0));
			assertEquals(type, "tags", table.getAttr("element", 0));
			assertEquals(type, "true", table.getAttr("elementonlist", 0));
			// the element after a repeated one is on no list
			assertEquals(type, "label", table.getAttr("element", 1));
			assertEquals(type, "false", table.getAttr("elementonlist", 1));
			// a simple type after a complex one
			String values = "";
			for (RSBItem v : call("netsuiteListSimpleTypeValues", "type", type + "Size", "matchschemafile", file, "schemafilelocation", location))
				values += v.getAttr("value") + ";";
			assertEquals(type, "small;large;", values);
		}
	}

	@Test
	public void readerStartsEachResponseAfresh() throws Exception {
		List<RSBItem> items = new ArrayList<>();
		ResultReader reader = new ResultReader(new RsbContextImpl(new EvalContext(null, new RsbCallbackAdapter(items::add), null, null)));
		Vector<String> records = new Vector<>(List.of("/envelope/body/searchresponse/searchresult/recordlist/record"));
		reader.setExceptionXPaths(new Vector<>(List.of("/envelope/body/searchresponse/searchresult/status/statusdetail/message")));
		String response = "<Envelope><Body><searchResponse><searchResult>%s<recordList><record internalId=\"%s\"/></recordList>"
				+ "</searchResult></searchResponse></Body></Envelope>";
		try {
			reader.readData(String.format(response, "<status><statusDetail><message>Bad search</message></statusDetail></status>", "0"), records);
			fail("no error");
		}
		catch (RSBException e) {
			assertEquals("Bad search", e.getMessage());
		}
		reader.readData(String.format(response, "<totalRecords>20</totalRecords><pageSize>10</pageSize><totalPages>2</totalPages>"
				+ "<pageIndex>1</pageIndex><searchId>S1</searchId>", "1"), records);
		reader.readData(String.format(response, "", "2"), records);
		assertEquals(2, items.size());
		assertEquals("S1", items.get(0).getAttr("searchid"));
		assertEquals("2", items.get(0).getAttr("pageindex"));
		assertEquals("2", items.get(1).getAttr("record_internalid"));
		assertEquals(null, items.get(1).getAttr("searchid"));
	}

	@Test
	public void decodesTheResponseInItsCharset() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] body = "<r>Caf\u00e9</r>".getBytes(StandardCharsets.ISO_8859_1);
			x.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			SoapRequest request = new SoapRequest(new RsbContextImpl(new EvalContext(null, null, null, null)));
			request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			request.setMethod("get");
			request.setSoapBody("<get/>");
			assertEquals("<r>Caf\u00e9</r>", request.executeSoapRequest());
		}
		finally {
			server.stop(0);
		}
	}
}
