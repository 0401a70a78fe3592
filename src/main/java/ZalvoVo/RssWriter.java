package ZalvoVo;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBException;

/**
 * Builds an RSS 2.0 document incrementally. The header comes before the first result, error or
 * finish, and the buffer is flushed after every write.
 */
public class RssWriter implements ResponseWriter {

    public static final int NOT_IMPLEMENTED_CODE = 501;

    public static final String XML_CONTENT_TYPE = "application/xml";
    public static final String RSS_GENERATOR = "FeedServer - http://www.feedserver.example";

    private boolean headerWritten = false;

    public ItemAttributes channel = null;
    public OutputStream outputStream = null;

    private StringBuffer buffer = new StringBuffer();

    private RsbOperation operation = null;
    private NamespaceRegistry namespaces = new NamespaceRegistry();

    private Hashtable prefixes = new Hashtable();

    private void writeListInfo(ItemAttributes ia) {
        if (ia == null) {
            return;
        }
        buffer.append("<ls:treatAs>list</ls:treatAs>\n");
        buffer.append("<ls:listinfo>\n");
        Vector allkeys = ia.getNames("*");
        for (int i = 0; i < allkeys.size(); i++) {
            String aKey = (String) allkeys.elementAt(i);
            int lastcolon = aKey.indexOf(":");
            if (lastcolon != -1) {
                String prefix = ia.getNamespace(aKey.substring(0, lastcolon));
                if (prefix != null) {
                    String cname = aKey.substring(lastcolon + 1);
                    buffer.append("<ls:sort ns=\"" + prefix + "\" label=\"" + cname + "\" CXMLElement=\"" + cname + "\"/>\n");
                }
            }
        }
        buffer.append("</ls:listinfo>\n");
    }

    /**
     * The fixed prefixes rsb, x, ls and dc are recorded first, so a channel namespace with one of
     * those prefixes is not declared twice.
     */
    private void writeHeader(EvalContext context, ItemAttributes ia) {
        headerWritten = true;
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<rss version=\"2.0\" ");
        buffer.append("xmlns:rsb=\"" + RsbConnector.NS_ROOT + "\" ");
        buffer.append("xmlns:ls=\"http://www.microsoft.com/schemas/rss/core/2005\" ");
        buffer.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        prefixes.put("rsb", "xmlns:rsb=\"" + RsbConnector.NS_ROOT + "\"");
        buffer.append("xmlns:x=\"" + RsbConnector.NS_ANONYMOUS + "\" ");
        prefixes.put("x", "xmlns:x=\"" + RsbConnector.NS_ANONYMOUS + "\"");
        prefixes.put("ls", "xmlns:ls=\"http://www.microsoft.com/schemas/rss/core/2005\"");
        prefixes.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");

        if (context != null && channel == null) {
            channel = context.getChannel();
        }
        if (channel != null) {
            channel.putAttribute("rss:generator", StringUtils.xmlEncode(RSS_GENERATOR));
            Hashtable currentAttributes = channel.getNamespaces();
            Enumeration keys = currentAttributes.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) currentAttributes.get(key);
                namespaces.register(key, value);
                if (prefixes.get(key) == null) {
                    // This reads the declaration left by the register call just above.
                    prefixes.put(key, namespaces.declaration);
                    buffer.append(" " + namespaces.declaration);
                }
            }
            buffer.append(StringUtils.formatAttributes(channel, prefixes, false));
        }
        if (ia != null) {
            // The attributes of the first result also become attributes of the rss element. Its
            // prefixed names produce the listinfo sort entries.
            buffer.append(StringUtils.formatAttributes(ia, prefixes, false));
        }
        buffer.append(">");
        buffer.append("<channel>\n");
        // List info?
        if (channel != null && channel.findAttribute("rss:treatas", false) != null) {
            String treatAs = channel.getAttribute("rss:treatas", false);
            if (treatAs.equals("list")) {
                writeListInfo(ia);
            }
            channel.setAttribute("rss:treatas", (String) null);
        } else {
            writeListInfo(ia);
        }
        if (operation != null) {
            buffer.append(operation.getChannelXml());
        }
        if (channel != null) {
            XmlResultWriter xw = new XmlResultWriter(this.prefixes, true, channel);
            xw.includeAttributes = false;
            buffer.append(xw.toXml());
        } else {
            buffer.append("<generator>" + StringUtils.xmlEncode(RssWriter.RSS_GENERATOR) + "</generator>");
        }
    }

    public void writeResult(EvalContext context, ItemAttributes aItem)
            throws RSBException {
        if (!headerWritten) {
            writeHeader(context, aItem);
            this.headerWritten = true;
        }
        XmlResultWriter xw = new XmlResultWriter(prefixes, false, aItem);
        if (context != null && !context.options.includeItemAttributes) {
            xw.includeAttributes = false;
        }
        buffer.append(xw.toXml());
        flushOutput(context);
    }

    public void finish(EvalContext context) throws RSBException {
        if (!headerWritten) {
            writeHeader(context, null);
            headerWritten = true;
        }
        buffer.append("</channel>\n");
        buffer.append("</rss>\n");
        flushOutput(context);
    }

    /**
     * The writer's own outputStream wins over the context's stream. If neither exists, the
     * buffered text is dropped.
     */
    private void flushOutput(EvalContext context) throws RSBException {
        try {
            OutputStream oStream = outputStream;
            byte[] bytes = ColumnNames.toBytes(buffer.toString());
            if (oStream == null && context != null && context.outputStream != null) {
                oStream = context.outputStream;
            }
            if (oStream != null) {
                oStream.write(bytes);
                oStream.flush();
            }
            buffer = new StringBuffer();
        } catch (Exception ex) {
            throw new RSBException("rsb:rss_repsonse", "Unable to write RSS to the response." +
                    "The write failed because of the following error." + Asn1Exception.describe(ex));
        }
    }

    public void writeError(EvalContext context, RSBException ex) throws RSBException {
        // Concatenating with "" turns a null message into "null" rather than failing.
        String em = "" + ex.getMessage();
        // Before the header exists, the error becomes the channel title and description.
        if (headerWritten == false) {
            int notImplStatusCode = 0;
            ServletSession session = RequestContext.current();
            if (session != null && notImplStatusCode != 0) {
                try {
                    session.getResponse().sendError(NOT_IMPLEMENTED_CODE, em);
                } catch (Exception ex2) {
                }
            }
            if (context != null && channel == null) {
                channel = context.getChannel();
            } else if (channel == null) {
                channel = new ItemAttributes();
            }
            channel.addAttribute("rss:title", "Error: " + em);
            channel.addAttribute("rss:description", "Error Code: " + ex.getCode() + " -- Error Description: " + em);
            writeHeader(context, null);
            headerWritten = true;
        }
        buffer.append("<rsb:ecode>" + StringUtils.xmlEncode(ex.getCode()) + "</rsb:ecode>");
        buffer.append("<rsb:emessage>" + StringUtils.xmlEncode(em) + "</rsb:emessage>");
        flushOutput(context);
    }

    /**
     * The context must be non-null. Call this before the first write, because the operation's
     * channel XML is only emitted with the header.
     */
    public void initOperation(EvalContext context) throws RSBException {
        if (channel == null) {
            channel = context.getChannel();
        }
        if (context.options.operationStack.size() > 0) {
            OperationEntry entry = (OperationEntry) context.options.operationStack.peek();
            if (entry != null) {
                operation = entry.getOperation();
            }
        } else {
            String opname = channel.getAttribute("_opname", false);
            if (opname != null) {
                operation = (RsbOperation) context.options.operations.get(opname);
            }
        }
    }
}
