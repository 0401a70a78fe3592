package ZalvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Scripts over HTTP: RsbServlet in Jetty on localhost, serving scripts that the test writes. */
public class RsbWebJobsTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static Server server;
	private static String base;

	private static void script(String name, String text) throws Exception {
		Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@BeforeClass
	public static void start() throws Exception {
		script("hello.rsb", "Hello, [_input.name]!");
		script("rows.rsb", "<rsb:info title='Rows' desc='Counted rows.'></rsb:info><rsb:set attr=\"r.count\" value=\"[_input.count]\"/><rsb:call op=\"rsbRows\" in=\"r\"><rsb:push/></rsb:call>");
		script("db.rsd", "<rsb:call op=\"rsbDataServices\"><rsb:push/></rsb:call>");
		script("Customers.rsd", "<rsb:info title=\"Customers\"><attr name=\"Id\" iskey=\"true\" datatype=\"int\"/><attr name=\"Name\"/></rsb:info>"
				+ "<rsb:set attr=\"r.count\" value=\"5\"/><rsb:set attr=\"r.echo\" value=\"[_odata.query] [_odata.paramvalue#1]\"/>"
				+ "<rsb:call op=\"rsbRows\" in=\"r\" pagesize=\"[_odata.top]\"><rsb:push/></rsb:call>");
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(folder.getRoot().getPath());
		context.addServlet(RsbServlet.class, "/*");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(base + path)));
	}

	private static Document xml(HttpResponse<String> response) throws Exception {
		assertEquals(response.body(), 200, response.statusCode());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body().getBytes(StandardCharsets.UTF_8)));
	}

	private static String text(Document doc, String ns, String name, int i) {
		return doc.getElementsByTagNameNS(ns, name).item(i).getTextContent();
	}

	@Test
	public void getsAScriptsOutput() throws Exception {
		HttpResponse<String> hello = get("/hello.rsb?name=ann");
		assertEquals(200, hello.statusCode());
		assertEquals("Hello, ann!", hello.body());
		assertEquals(404, get("/none.rsb").statusCode());
	}

	@Test
	public void itemsAsAnRssFeed() throws Exception {
		Document rss = xml(get("/rows.rsb?@rss&count=2"));
		assertEquals("rss", rss.getDocumentElement().getLocalName());
		assertEquals("Rows", text(rss, "", "title", 0));
		assertEquals(2, rss.getElementsByTagName("item").getLength());
		assertEquals("2", text(rss, RsbConnector.NS_ANONYMOUS, "row", 1));
		assertEquals("Rows", text(xml(get("/rows.rsb?@rss&count=0")), "", "title", 0));
	}

	@Test
	public void metadataOfTheTableScripts() throws Exception {
		Document edmx = xml(get("/db.rsd/$metadata"));
		String edm = "http://schemas.microsoft.com/ado/2007/05/edm";
		NodeList types = edmx.getElementsByTagNameNS(edm, "EntityType");
		assertEquals(1, types.getLength());
		Element customers = (Element) types.item(0);
		assertEquals("Customers", customers.getAttribute("Name"));
		assertEquals("Id", ((Element) customers.getElementsByTagNameNS(edm, "PropertyRef").item(0)).getAttribute("Name"));
		NodeList properties = customers.getElementsByTagNameNS(edm, "Property");
		assertEquals("Edm.Int32", ((Element) properties.item(0)).getAttribute("Type"));
		assertEquals("Name", ((Element) properties.item(1)).getAttribute("Name"));
		assertEquals("Edm.String", ((Element) properties.item(1)).getAttribute("Type"));

		Document root = xml(get("/db.rsd/"));
		assertEquals(1, root.getElementsByTagName("item").getLength());
		assertTrue(text(root, RsbConnector.NS_ANONYMOUS, "Customers", 0).endsWith("Customers.rsd"));
	}

	@Test
	public void odataQueryRunsTheTableScript() throws Exception {
		Document feed = xml(get("/db.rsd/Customers?$filter=Name%20eq%20%27x%27&$top=2"));
		assertEquals(2, feed.getElementsByTagName("item").getLength());
		String echo = text(feed, RsbConnector.NS_ANONYMOUS, "echo", 0);
		assertTrue(echo, echo.matches("SELECT (id,name|name,id) FROM \\[Customers\\] WHERE \\[Name\\] = @p0 LIMIT 2 x"));

		HttpResponse<String> error = get("/db.rsd/Customers?$filter=Name%20xx%20%27x%27");
		assertEquals(500, error.statusCode());
		assertTrue(error.body(), error.body().contains("Unsupported operator: xx"));
	}

	@Test
	public void odataNamesAreQuotedAsNames() throws Exception {
		String select = "/db.rsd/Customers?$select=Name&$orderby=Name%20desc,Id&$filter=Id%20ge%202";
		assertEquals("SELECT [name],Id FROM [Customers] WHERE [Id] >= @p0 ORDER BY [name] desc,[id] 2",
				text(xml(get(select)), RsbConnector.NS_ANONYMOUS, "echo", 0));
		assertEquals(500, get("/db.rsd/Customers?$orderby=Name%20down").statusCode());
		HttpResponse<String> insert = send(HttpRequest.newBuilder(URI.create(base + "/db.rsd/Customers?odata:postdata=Name%3Dann"))
				.POST(HttpRequest.BodyPublishers.noBody()));
		assertTrue(insert.body(), insert.body().contains("INSERT INTO [Customers] ([Name]) VALUES (@p0)"));
		HttpResponse<String> update = send(HttpRequest.newBuilder(URI.create(base + "/db.rsd/Customers(1)?odata:postdata=Name%3Dann"))
				.PUT(HttpRequest.BodyPublishers.noBody()));
		assertTrue(update.body(), update.body().contains("UPDATE [Customers] SET [Name]=@p0 WHERE Id=@id"));
	}

	@Test
	public void soapPostGetsASoapResponse() throws Exception {
		String soap = "http://schemas.xmlsoap.org/soap/envelope/";
		String envelope = "<soap:Envelope xmlns:soap='" + soap + "'><soap:Body><rows><count>3</count></rows></soap:Body></soap:Envelope>";
		Document response = xml(send(HttpRequest.newBuilder(URI.create(base + "/rows.rsb?@soap")).header("Content-Type", "text/xml")
				.POST(HttpRequest.BodyPublishers.ofString(envelope))));
		Element body = (Element) response.getElementsByTagNameNS(soap, "Body").item(0);
		assertEquals("rowsResponse", body.getFirstChild().getNodeName());
		assertEquals(3, body.getElementsByTagName("item").getLength());
		assertEquals("3", text(response, RsbConnector.NS_ANONYMOUS, "row", 2));
	}

	@Test
	public void errorsComeInTheRequestedFormat() throws Exception {
		Document rss = xml(get("/rows.rsb?@rss&count=none"));
		assertEquals("Rows", text(rss, "", "title", 0)); // the script's channel, then the error's title
		assertTrue(text(rss, "", "title", 1).startsWith("Error: "));
		assertEquals(1, rss.getElementsByTagNameNS("http://www.belvomex.com/ns?RsbOps/v2/", "emessage").getLength());

		String soap = "http://schemas.xmlsoap.org/soap/envelope/";
		Document fault = xml(send(HttpRequest.newBuilder(URI.create(base + "/rows.rsb?@soap")).POST(HttpRequest.BodyPublishers.ofString("<x/>"))));
		assertEquals("Fault", fault.getElementsByTagNameNS(soap, "Body").item(0).getLastChild().getLocalName());
	}
}
