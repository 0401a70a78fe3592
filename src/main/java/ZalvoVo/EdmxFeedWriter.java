/*
 * Builds an EDMX metadata document that describes entity types and entity sets, and writes it to
 * the response stream piece by piece. The opening Edmx, DataServices and Schema elements are
 * written once, lazily, by whichever of writeEntityType or writeFooter runs first. Each
 * writeEntityType call appends one EntityType and records a matching EntitySet in entitySetsXml.
 * writeFooter then emits the EntityContainer holding all recorded sets and closes the document, so
 * it must be called last. XML builds up in buffer, and flushBuffer sends and clears it after each
 * entity type and again at the end.
 */
package ZalvoVo;

import java.io.OutputStream;
import java.util.Vector;

import belvomex.netsuite.RSBException;

public class EdmxFeedWriter implements ResponseWriter {

    public final static String ATOM_CONTENT_TYPE = "application/atom+xml";
    private static String VERSION = "1.0";
    private static String EDMX_NS = "http://schemas.microsoft.com/ado/2007/06/edmx";
    private static String DATA_SERVICES_NS = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    private static String METADATA_NS = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
    private static String EDM_NS = "http://schemas.microsoft.com/ado/2007/05/edm";
    private static String INDENT = "  ";
    private static String INDENT2 = INDENT + INDENT;
    private static String INDENT3 = INDENT2 + INDENT;
    private static String INDENT4 = INDENT3 + INDENT;
    private static String INDENT5 = INDENT4 + INDENT;

    private static final int HTTP_SERVER_ERROR = 500;
    private static final int HTTP_BAD_REQUEST = 400;

    /**
     * Pending XML text; flushBuffer replaces it with an empty buffer after each write.
     */
    private StringBuffer buffer = new StringBuffer();
    private boolean headerWritten = false;
    private boolean sslMode = false;

    public OutputStream outputStream = null;
    private ItemAttributes source = null;
    /**
     * EntitySet elements collected across writeEntityType calls; they are emitted only by
     * writeFooter, inside the container.
     */
    private String entitySetsXml = "";
    private String containerName = "";

    String message = "";
    RSBException error;

    /**
     * headerWritten is set before anything else, so a failure below is reported once through
     * sendError and the header is not tried again. The container name comes from the first item's
     * odata:container attribute, with a fixed default. It is reused in the Schema namespace, in
     * each EntitySet's EntityType and as the EntityContainer name; for example, container "Sales"
     * gives namespace "InternalSalesSchema".
     */
    private void writeHeader(EvalContext cx) {

        headerWritten = true;

        String xml = "";

        try {
            if (source == null) {
                source = cx.getCurrentItem();
            }

            // The Content-Type header is set only when the context carries an _httpheaders item.
            if (cx.getItem("_httpheaders") != null) {
                cx.getItem("_httpheaders").setAttribute("Content-Type", "application/xml");
            }

            containerName = source.getAttribute("odata:container");
            if (containerName == null || containerName.length() <= 0)
                containerName = "BelvoMexDB";

            xml = xml + "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\" ?>"
                    + "\r\n";
            xml = xml + "<edmx:Edmx Version=\"" + VERSION + "\" " + "xmlns:edmx=\"" + EDMX_NS + "\">" + "\r\n";
            xml = xml + INDENT
                    + "<edmx:DataServices xmlns:m=\"" + METADATA_NS + "\" m:DataServiceVersion=\"2.0\">"
                    + "\r\n";
            xml = xml + INDENT2 + "<Schema Namespace=\"" + "Internal"
                    + containerName + "Schema" + "\" xmlns:d=\""
                    + DATA_SERVICES_NS + "\" " + "xmlns:m=\""
                    + METADATA_NS + "\" xmlns=\"" + EDM_NS + "\">" + "\r\n";

            buffer.append(xml);

        } catch (RSBException ex) {
            sendError(cx, ex);
        }
    }

    public void writeFooter(EvalContext cx) throws RSBException {

        if (!headerWritten) writeHeader(cx);

        String xml = "";
        xml = xml + INDENT3 + "<EntityContainer Name=\""
                + containerName + "\" "
                + "m:IsDefaultEntityContainer=\"true\">"
                + "\r\n";
        buffer.append(xml);

        xml = entitySetsXml;
        buffer.append(xml);
        xml = INDENT3 + "</EntityContainer>" + "\r\n";

        buffer.append(xml);

        xml = INDENT2 + "</Schema>" + "\r\n";
        xml = xml + INDENT + "</edmx:DataServices>" + "\r\n";
        xml = xml + "</edmx:Edmx>" + "\r\n";
        buffer.append(xml);

        flushBuffer(cx);
    }

    /**
     * An existing status of 400 or above is left untouched. Otherwise the status becomes 500 if
     * sslMode is on, else 400, with the exception message as the reason. Any failure while setting
     * the status or flushing is swallowed.
     */
    public void sendError(EvalContext cx, RSBException ex) {
        HttpResponse resp = RequestContext.getResponse();

        try {
            if (resp.getOutput().getStatus() < HTTP_BAD_REQUEST) {
                if (sslMode)
                    resp.getOutput().setStatus(HTTP_SERVER_ERROR, ex.getMessage());
                else
                    resp.getOutput().setStatus(HTTP_BAD_REQUEST, ex.getMessage());
            }
            resp.getOutput().flush();
        } catch (Exception ignore) {
        }
    }

    /**
     * Maps a column type by its trimmed, lowercase prefix. For example, " INTEGER " becomes
     * "integer" and maps to Edm.Int32, and "datetime2" maps to Edm.DateTime. Anything unmatched
     * becomes an unbounded, variable-length Edm.String. A key column (iskey "true" in any case)
     * gets Nullable="false", and Boolean properties carry no Nullable attribute.
     */
    private String propertyXml(String name, String type, String iskey) {
        String xml = "";
        String length = "Max";
        boolean nullable = true;

        if (iskey.toLowerCase().equals("true"))
            nullable = false;

        xml = xml + "\t";
        xml = xml + "<Property Name=\"" + name + "\" " + "Type=\"";

        type = type.toLowerCase().trim();

        if (type.startsWith("datetime"))
        xml = xml + "Edm.DateTime" + "\" " + "Nullable=\"" + nullable + "\"";
        else if (type.startsWith("int"))
        xml = xml + "Edm.Int32" + "\" " + "Nullable=\"" + nullable + "\"";
        else if (type.startsWith("double"))
        xml = xml + "Edm.Double" + "\" " + "Nullable=\"" + nullable + "\"";
        else if (type.startsWith("bool") || type.startsWith("boolean"))
        xml = xml + "Edm.Boolean" + "\"";
        else {
            xml = xml + "Edm.String" + "\" " + "Nullable=\"" + nullable
                    + "\" " + "MaxLength=\"" + length + "\" ";
            xml = xml + "FixedLength=\"false\" ";
        }

        xml = xml + "/>" + "\r\n";
        return xml;
    }

    public void startResponse(EvalContext cx)
            throws RSBException {

    }

    public void writeEntityType(EvalContext cx, ItemAttributes source)
            throws RSBException {
        if (!headerWritten) writeHeader(cx);

        // cname, iskey and cdatatype are parallel lists: the i-th entry of each describes the same
        // column, so the other two need at least as many entries as cname.
        Vector columns = source.getValues("odata:cname", false);
        String table = source.getAttribute("odata:table");
        String xml = "";
        String properties = "";
        String props = "";

        // Without column names nothing is written, and no EntitySet is recorded for this table.
        if (columns == null)
            return;

        entitySetsXml = entitySetsXml +
                        INDENT4 + "<EntitySet Name=\"" + table + "\" " +
                        "EntityType=\"" + "Internal" + containerName +
                        "Schema" + "." + table + "\" />\r\n";

        for (int i = 0; i < columns.size(); i++) {
            String name = (String) columns.get(i);
            name = XmlUtil.encode(name);
            String iskey = (String) source.getValues("odata:iskey", false).elementAt(i);
            String ctype = (String) source.getValues("odata:cdatatype", false).elementAt(i);

            // Each key column adds a PropertyRef under Key. For example, columns id (a key) and
            // name give one PropertyRef for id and two Property elements.
            if (iskey.toLowerCase().equals("true"))
                properties = properties + INDENT5 + "<PropertyRef Name=\""
                        + name + "\" " + "/>" + "\r\n";

            props = props + propertyXml(name, ctype, iskey);
        }

        xml = xml + INDENT3 + "<EntityType Name=\"" + table + "\">" + "\r\n";
        xml = xml + INDENT4 + "<Key>" + "\r\n";
        xml = xml + properties;
        xml = xml + INDENT4 + "</Key>" + "\r\n";

        xml = xml + props;

        xml = xml + INDENT3 + "</EntityType>" + "\r\n";
        buffer.append(xml);

        flushBuffer(cx);
    }

    /**
     * Writes to the outputStream field if it is set, otherwise to the context's stream. Any write
     * error is rethrown as an RSBException with the cause described.
     */
    private void flushBuffer(EvalContext cx) throws RSBException {
        try {

            OutputStream ostream = outputStream;
            byte[] bytes = ColumnNames.toBytes(buffer.toString());

            if (ostream == null && cx.outputStream != null)
                ostream = cx.outputStream;

            if (ostream != null) {
                ostream.write(bytes);
                ostream.flush();
            }

            buffer = new StringBuffer();
        } catch (Exception ex) {
            throw new RSBException(
                    "rsb:ds_response",
                    "Unable to write an ATOM feed to the response stream."
                            + "The write failed because of the following error."
                            + Asn1Exception.describe(ex));
        }
    }
}
