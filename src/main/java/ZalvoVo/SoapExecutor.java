package ZalvoVo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

import belvomex.netsuite.RSBException;

/**
 * A SOAP request: the elements in the operation element of its soap:Body become inputs, and its response (the format
 * soap) is a SOAP envelope whose body holds the element scriptResponse with the items, or a soap:Fault.
 */
public class SoapExecutor extends XmlExecutor implements ResponseWriter {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	public OutputStream outputStream = null;
	private Hashtable prefixes = new Hashtable();
	private String response = null;

	public void execute(EvalContext ec, HttpRequestInfo request) throws RSBException {
		super.execute(ec, request);
		ec.state.format = "soap";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Node body = factory.newDocumentBuilder().parse(request.request.getInputStream()).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
			Node operation = (body == null) ? null : body.getFirstChild();
			while (operation != null && operation.getNodeType() != Node.ELEMENT_NODE)
				operation = operation.getNextSibling();
			for (Node n = (operation == null) ? null : operation.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					ec.getParams().addValue(n.getLocalName(), n.getTextContent());
		} catch (Exception e) {
			throw new RSBException("rsb:soap", "The SOAP request could not be read: " + ErrorMessages.messageOf(e));
		}
	}

	private void write(String xml) throws RSBException {
		try {
			outputStream.write(ColumnNames.toBytes(xml));
			outputStream.flush();
		} catch (IOException e) {
			throw new RSBException("rsb:soap", "Unable to write the SOAP response: " + ErrorMessages.messageOf(e));
		}
	}

	public void initOperation(EvalContext context) throws RSBException {
		String script = StringUtils.getFileName(RequestContext.current().getParams().serverVariable("path_translated"));
		response = script.substring(0, script.lastIndexOf('.')) + "Response";
		prefixes.put("x", "xmlns:x=\"" + RsbConnector.NS_ANONYMOUS + "\"");
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><" + response + " "
				+ prefixes.get("x") + ">");
	}

	public void writeResult(EvalContext context, ItemAttributes item) throws RSBException {
		write(new XmlResultWriter(prefixes, false, item).toXml());
	}

	public void writeError(EvalContext context, RSBException error) throws RSBException {
		write("</" + response + "><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + Converter.xmlEncode("" + error.getMessage())
				+ "</faultstring><detail><code>" + Converter.xmlEncode(error.getCode()) + "</code></detail></soap:Fault>");
		response = null;
	}

	public void finish(EvalContext context) throws RSBException {
		write((response == null ? "" : "</" + response + ">") + "</soap:Body></soap:Envelope>");
	}
}
