package ZalvoVo;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import belvomex.netsuite.RSBException;

/**
 * Loads a script into a tree of elements: rsb: keywords get their handlers, everything else is text.
 */
public class ScriptLoader implements EventHandler {
	public RootNode header;
	private String path;
	private String source;
	private XmlParser parser;
	private Vector stack = new Vector();
	private StringBuilder text = new StringBuilder();
	private int textStart;
	private RSBException error;

	public ScriptLoader(String path) {
		this.path = path;
	}

	public RootNode load() throws RSBException {
		try {
			return parse(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
		} catch (java.io.IOException e) {
			throw new RSBException("rsb:script", "Unable to read the script " + path + ": " + ErrorMessages.messageOf(e));
		}
	}

	public RootNode parse(String content) throws RSBException {
		source = content;
		header = new RootNode(path);
		stack.clear();
		text.setLength(0);
		error = null;
		parser = new XmlParser();
		parser.setHandler(this);
		parser.parse(content);
		flushText();
		if (error == null && stack.size() > 0)
			error = new ParseException("rsb:script", "The element " + ((Element) stack.lastElement()).name + " is not closed.", (Element) stack.lastElement());
		if (error != null)
			throw error;
		return header;
	}

	/** Loads a script that is no file (a script of the schema) as the script of that name in the folder. */
	public RootNode parse(String folder, String name, String content, Object unused, Object unused2) throws RSBException {
		this.path = StringUtil.combinePath(folder, name);
		return parse(content);
	}

	/** Runs the script loaded last in the context of a request. */
	public void populate(EvalContext request) throws RSBException {
		request.runScript(header, path);
	}

	private Vector current() {
		return stack.isEmpty() ? header.elements : ((Element) stack.lastElement()).children();
	}

	private void flushText() {
		if (text.length() == 0)
			return;
		ParsedElement e = new ParsedElement("#text", header);
		e.start = textStart;
		e.setHandler(new TextNode(text.toString(), e));
		current().add(e);
		text.setLength(0);
	}

	private void addText(String s, int start) {
		if (text.length() == 0)
			textStart = start;
		text.append(s);
	}

	public void fireCharacters(byte[] data) {
		addText(new String(data, java.nio.charset.StandardCharsets.UTF_8), parser.getTagEnd());
	}

	public void firePI(String content) {
		addText("<?" + content + "?>", parser.getTagStart());
	}

	public void fireStartElement(String namespaceURI, String localName, String rawName, boolean empty) {
		if (!rawName.startsWith("rsb:")) {
			addText(source.substring(parser.getTagStart(), parser.getTagEnd()), parser.getTagStart());
			return;
		}
		flushText();
		ParsedElement e = new ParsedElement(rawName, header);
		e.start = parser.getTagStart();
		e.location = e.start;
		for (int i = 0; i < parser.attrCount(); i++)
			e.attributes.add(new XmlAttribute(parser.attrName(i), Converter.normalize(parser.attrValue(i))));
		stack.add(e);
	}

	public void fireEndElement(String namespaceURI, String localName, String rawName, boolean empty) {
		if (!rawName.startsWith("rsb:")) {
			if (!empty)
				addText(source.substring(parser.getTagStart(), parser.getTagEnd()), parser.getTagStart());
			return;
		}
		flushText();
		if (stack.isEmpty() || !((Element) stack.lastElement()).name.equals(rawName)) {
			if (error == null)
				error = new RSBException("rsb:script", "Unexpected close tag " + rawName + " at offset " + parser.getTagStart() + " of " + path + ".");
			return;
		}
		ParsedElement e = (ParsedElement) stack.remove(stack.size() - 1);
		e.end = parser.getTagEnd();
		try {
			e.setHandler(createHandler(e));
		} catch (RSBException ex) {
			if (error == null)
				error = ex;
		}
		current().add(e);
	}

	private Expression createHandler(final ParsedElement e) throws RSBException {
		String keyword = e.getTag().toLowerCase();
		Expression handler;
		if (keyword.equals("info"))
			handler = header.info = new InfoKeywordHandler(e);
		else if (keyword.equals("set"))
			handler = new SetAction(e);
		else if (keyword.equals("call"))
			handler = new CallOperation(e);
		else if (keyword.equals("match"))
			handler = new MatchClause(e);
		else if (keyword.equals("notnull"))
			handler = new NotNullRule(e);
		else if (keyword.equals("else"))
			handler = new ElseExpression(e);
		else if (keyword.equals("first"))
			handler = new FirstSection(e);
		else if (keyword.equals("last"))
			handler = new LastSection(e);
		else if (keyword.equals("finally"))
			handler = new FinallySection(e);
		else if (keyword.equals("catch"))
			handler = new ErrorHandler(e);
		else if (keyword.equals("push"))
			handler = new Expression() {
				public void execute(EvalContext context) throws RSBException {
					context.outputItem(context.getOutputItem());
				}
			};
		else if (keyword.equals("script"))
			handler = new ScriptSection(e) {
			};
		else
			throw new ParseException(e.name, "Unknown keyword " + e.name + ".", e);

		Vector children = new Vector(e.children());
		for (int i = 0; i < children.size(); i++) {
			Element c = (Element) children.get(i);
			if (handler instanceof CallOperation)
				((CallOperation) handler).attachChild((CallElement) c);
			else if (handler instanceof MatchClause)
				((MatchClause) handler).setElseBranch(c);
		}
		return handler;
	}
}
