/*
 * Turns an info element into an rsb:info XML result when constructed, and runs its body when
 * evaluated. The constructor validates the element name and copies the recognized attributes into
 * fields. It then serializes them, together with the element's text children, into an RsbOperation
 * tied to the owner's resolved path. evaluate opens a new scope before running the body.
 */
package ZalvoVo;

import java.util.Enumeration;

import belvomex.netsuite.RSBException;

public class InfoKeywordHandler implements Expression {

    private String description = "";
    private RsbOperation xmlResult = null;
    private String keywords = "";
    private InfoElement info;
    private String title = "";
    private String treatas = "list";
    private String url = "";
    private String properties = "";
    private String methods = "";

    /*
     * Construct a new info keyword. An info marks the source (including any
     * inline content) as an info and stores the info attributes.
     */
    public InfoKeywordHandler(InfoElement info) throws InfoException {

        this.info = info;

        Validator.validate(this.info.getName());

        // get attributes

        String attrName;
        String attrText;
        int attrNumber = 0;
        // Matching is loose. desc, title and url are case-sensitive prefixes, prop is a
        // case-insensitive prefix, and treatas, keywords and methods must match exactly, ignoring
        // case. For example, "description" sets description and "Properties" sets properties. Any
        // other attribute stops construction with an InfoException.
        for (Enumeration attrs = this.info.attributes.elements(); attrs
                .hasMoreElements(); ) {
            Attribute attr = (Attribute) attrs.nextElement();
            attrName = attr.getName();
            attrText = attr.getValue();
            if (attrName.startsWith("desc"))
                description = attrText;
            else if (attrName.startsWith("title"))
                title = attrText;
            else if (attrName.startsWith("url"))
                url = attrText;
            else if (attrName.toLowerCase().equals("treatas"))
                treatas = attrText;
            else if (attrName.toLowerCase().equals("keywords"))
                keywords = attrText;
            else if (attrName.toLowerCase().startsWith("prop"))
                properties = attrText;
            else if (attrName.toLowerCase().equals("methods"))
                methods = attrText;
            else
                throw new InfoException("rsb:info", "Attribute " + attrName
                        + " is not recognized by Info keyword.", this.info);

            attrNumber++;
        }

        try {
            // Every attribute value is XML-encoded; treatas is "list" when no attribute sets it.
            String infoText = "<rsb:info description=\"" + Converter.xmlEncode(description)
                    + "\" keywords=\"" + Converter.xmlEncode(keywords) + "\" title=\"" + Converter.xmlEncode(title)
                    + "\" treatas=\"" + Converter.xmlEncode(treatas) + "\" url=\"" + Converter.xmlEncode(url)
                    + "\" properties=\"" + Converter.xmlEncode(properties) + "\" methods=\"" + Converter.xmlEncode(methods) + "\">";
            InfoElement element;
            for (Enumeration elements = this.info.getChildren()
                    .elements(); elements
                    .hasMoreElements(); ) {
                element = (InfoElement) elements.nextElement();
                // Only text children are added to the result; other child elements are skipped.
                if (element.node instanceof TextNode) {
                    TextNode t = (TextNode) element.node;
                    t.literal = true;
                    infoText = infoText + t.render(null);
                }
            }
            infoText = infoText + "</rsb:info>";

            xmlResult = new RsbOperation(XmlUtil.resolve(this.info.owner.path));
            xmlResult.setXml(infoText);
        } catch (RSBException ex) {
            throw new InfoException("rsb:info", ex.getMessage(), this.info);
        }
    }

    /*
     * Evaluate the currently active info,
     */
    public void evaluate(EvalContext cx) throws RSBException {
        cx.newScope();
        cx.run(info.body);
    }

    public RsbOperation getXmlResult() {
        return xmlResult;
    }

    public void setXmlResult(RsbOperation xmlResult) {
        this.xmlResult = xmlResult;
    }

    public String getText() {
        return "";
    }

}
