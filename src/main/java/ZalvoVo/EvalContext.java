package ZalvoVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFeedFormatter;
import belvomex.netsuite.RSBFormatter;

/**
 * The state of a running script: its named items, the frames of input, output, meta and calls,
 * the options and the output stream. Items pushed go to the innermost call, else to the callback.
 */
public class EvalContext extends RequestContext {

	public static class Options {
		public String libDir;
		public String workDir;
		public String serialNumber;
		public String proxyServer;
		public String proxyPort;
		public String proxyUser;
		public String proxyPassword;
		public String proxySsl;
		public String proxyAuthScheme;
		public String proxyAuto;
		public String logOperation;
		public String link;
		public boolean stripUpPrefix = false;
		public boolean useCache = false;
		public boolean fastPath = false;
		public boolean includeItemAttributes = true;
		public Stack operationStack = new Stack();
		public Hashtable operations = new Hashtable();
		public Vector addedItemNames = new Vector();
		public String statusText, w, x, y, z, A, B, C, D;
	}

	/** How the scripts a host loads itself (not from files) are loaded. */
	public static class LoadOptions {
		public boolean embedded = false;
		public String sessionPath;
	}

	public static class State {
		public String authToken;
		public String format;
	}

	private static final String FORMATTERS = "belvomex.netsuite.formatters.";
	private static final Hashtable formatters = new Hashtable();

	public Options options = new Options();
	public State state = new State();
	private LoadOptions loadOptions = new LoadOptions();
	public Hashtable feedCache = new Hashtable();
	private RsbConnector connector;
	private ItemListener callback;
	public OutputStream outputStream;
	public OutputStream responseWriter;
	private OutputStream errorStream;
	private ODataProperties properties = new ODataProperties();
	private Hashtable items = new Hashtable();
	private Vector inputs = new Vector();
	private Vector outs = new Vector();
	private Vector metas = new Vector();
	private Vector calls = new Vector();

	public EvalContext(RsbConnector connector, RsbCallbackAdapter callback, OutputStream output, OutputStream errorStream) {
		this.connector = connector;
		this.callback = (callback == null) ? new RsbCallbackAdapter(null) : callback;
		this.outputStream = (output == null) ? new ByteArrayOutputStream() : output;
		this.errorStream = errorStream;
		ItemAttributes input = getOrCreateItem("_input");
		ItemAttributes out = getOrCreateItem("_out");
		out.attach(input);
		inputs.add(input);
		outs.add(out);
		metas.add(getOrCreateItem("_meta"));
	}

	// ---- items

	public ItemAttributes createItem() {
		return new ODataProperties();
	}

	public ItemAttributes createSavedItem() {
		return ItemAttributes.toText(getOutputItem(), true);
	}

	public Hashtable findItemMap() {
		return items;
	}

	public ItemAttributes findItem(String name) {
		return (ItemAttributes) items.get(StringUtils.toKey(name));
	}

	public ItemAttributes getItem(String name) {
		return getOrCreateItem(StringUtils.toKey(name));
	}

	public ItemAttributes getOrCreateItem(String key) {
		ItemAttributes item = (ItemAttributes) items.get(key);
		if (item == null) {
			item = new ODataProperties();
			items.put(key, item);
		}
		return item;
	}

	/** A free item name: base1, base2, ... */
	public String allocateItemKey(String base) {
		int i = 1;
		while (items.containsKey(base + i))
			i++;
		return base + i;
	}

	public LoadOptions getLoadOptions() {
		return loadOptions;
	}

	public ItemAttributes getParams() {
		return getOrCreateItem("_input");
	}

	public ItemAttributes getResult() {
		return getOrCreateItem("_out");
	}

	public ItemAttributes getInputItem() {
		return (ItemAttributes) inputs.lastElement();
	}

	public ItemAttributes getOutputItem() {
		return (ItemAttributes) outs.lastElement();
	}

	/** The item in scope (a lookup, which callers such as EdmxFeedWriter handle as one that may fail). */
	public ItemAttributes getCurrentItem() throws RSBException {
		return getOutputItem();
	}

	public ItemAttributes getMetaItem() {
		return (ItemAttributes) metas.lastElement();
	}

	// ---- frames

	public void pushInputReference(ItemAttributes item) {
		inputs.add(item);
	}

	public void popInputFrame() {
		inputs.remove(inputs.size() - 1);
	}

	public void pushOutItem(ItemAttributes item) {
		outs.add(item);
	}

	public void popOutItem() {
		outs.remove(outs.size() - 1);
	}

	public void pushMeta(ItemAttributes item) {
		metas.add(item);
	}

	public void popMetaFrame() {
		metas.remove(metas.size() - 1);
	}

	public void pushCall(ItemListener call) {
		calls.add(call);
	}

	public void popOutputFrame() {
		calls.remove(calls.size() - 1);
	}

	/** Hands an item to the innermost rsb:call (or Java call), else to the callback. */
	public void outputItem(ItemAttributes item) throws RSBException {
		ItemListener listener = calls.isEmpty() ? callback : (ItemListener) calls.lastElement();
		listener.emitItem(this, item);
	}

	public ItemListener getCallback() {
		return callback;
	}

	public void setCallback(RsbCallbackAdapter callback) {
		this.callback = callback;
	}

	// ---- output

	public OutputStream getOutput() {
		return outputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutput(OutputStream output) {
		this.outputStream = output;
	}

	public void write(String text) throws RSBException {
		try {
			outputStream.write(ColumnNames.toBytes(text));
		} catch (IOException e) {
			throw new RSBException("rsb:output", "Unable to write the output: " + ErrorMessages.messageOf(e));
		}
	}

	/** Copies the output written so far (when it is kept in memory) to a stream. */
	public void copyOutputTo(OutputStream stream) throws RSBException {
		try {
			if (outputStream instanceof ByteArrayOutputStream)
				((ByteArrayOutputStream) outputStream).writeTo(stream);
			stream.flush();
		} catch (IOException e) {
			throw new RSBException("rsb:output", "Unable to write the output: " + ErrorMessages.messageOf(e));
		}
	}

	// ---- running

	public void run(Vector elements) throws RSBException {
		for (int i = 0; elements != null && i < elements.size(); i++) {
			Expression handler = ((Element) elements.get(i)).child;
			if (handler != null)
				handler.execute(this);
		}
	}

	/** Runs a script file: with the input @info set, it gives the script's info items instead. */
	public void runScript(String path) throws RSBException {
		runScript(new ScriptLoader(path).load(), path);
	}

	/** Runs a loaded script: with the input @info set, it gives the script's info items instead. */
	public void runScript(RootNode root, String path) throws RSBException {
		RsbOperation info = root.getOperation();
		Vector infoItems = (info == null) ? new Vector() : info.getItems();
		if (getParams().getValue("@info") != null) {
			for (int i = 0; i < infoItems.size(); i++)
				outputItem(ItemAttributes.toText((ItemAttributes) infoItems.get(i), false));
			return;
		}
		for (int i = 0; i < infoItems.size(); i++) {
			ItemAttributes item = (ItemAttributes) infoItems.get(i);
			String name = item.getValue("info:name");
			if ("input".equalsIgnoreCase(item.getValue("info:type")) && name != null && "true".equalsIgnoreCase(item.getValue("info:required"))
					&& getParams().getValue(name) == null)
				throw new RSBException("rsb:info", "The input " + name + " is required by " + path + ".");
		}
		OperationEntry entry = new OperationEntry(path, info);
		options.operationStack.push(entry);
		// a feed begun after the script (no item pushed) finds it by the channel's _opname
		options.operations.put(path, entry.getOperation());
		getChannel().setValue("_opname", path);
		try {
			root.execute(this);
		} catch (StopException e) {
		} finally {
			options.operationStack.pop();
		}
	}

	/**
	 * Runs the text of a script (path: where it comes from, if known) in this context: the items it pushes go to the listener
	 * (null: on, as its own), its input is the item given (null: the current one), its properties those given (null: the current ones).
	 */
	public void executeScript(String script, String path, ItemListener listener, ItemAttributes input, ODataProperties properties) throws RSBException {
		RootNode root = new ScriptLoader(path).parse(script);
		ODataProperties current = this.properties;
		if (properties != null)
			this.properties = properties;
		if (listener != null)
			pushCall(listener);
		if (input != null)
			pushInputReference(input);
		try {
			root.execute(this);
		} catch (StopException e) {
		} finally {
			if (input != null)
				popInputFrame();
			if (listener != null)
				popOutputFrame();
			this.properties = current;
		}
	}

	/** Runs the script that a request executor set, if any. */
	public void process() throws RSBException {
		String script = getParams().getValue("@script");
		if (script != null) {
			getParams().removeValues("@script");
			runScript(script);
		}
	}

	// The scope, location, target, template version and connection of the handlers: nothing reads them back.
	public void newScope() {
	}

	public void begin() {
	}

	public void enter(int location) {
	}

	public void reset() {
	}

	public void resetState() {
	}

	public void setTarget(String target) {
	}

	public void setTemplateVersion(int version) {
	}

	public void setConnection(ConnectionSettings settings) {
	}

	public void releaseConnection(ConnectionSettings settings) {
	}

	// ---- formatters

	/** The formatter of that name in belvomex.netsuite.formatters (case-insensitive). */
	public RSBFormatter getFormatter(String name) throws RSBException {
		String key = name.trim().toLowerCase();
		RSBFormatter formatter = (RSBFormatter) formatters.get(key);
		if (formatter == null) {
			try {
				formatter = (RSBFormatter) Class.forName(FORMATTERS + key).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RSBException("rsb:formatter", "The formatter " + name + " does not exist.");
			}
			formatters.put(key, formatter);
		}
		return formatter;
	}

	/** The feed formatter of a class name (rsb:call format). */
	public RSBFeedFormatter createFormatter(String name) throws RSBException {
		try {
			return (RSBFeedFormatter) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RSBException("rsb:call", "The format " + name + " is not a feed formatter.");
		}
	}

	/** The item of that name (getItem), as its store. */
	public ODataProperties getItemAttributes(String name) {
		return new RsbItemImpl(getItem(name)).getProperties();
	}

	public ODataProperties getProperties(String name) { return getItemAttributes(name); }

	public State getState() {
		return state;
	}

	/** The channel of a feed of this context's items: the meta item in scope. */
	public ItemAttributes getChannel() {
		return getMetaItem();
	}

	// ---- properties: named items of properties, and those of the running request (odata:*)

	public ODataProperties newProperties() {
		return new ODataProperties();
	}

	public void putProperties(String name, ODataProperties props) {
		items.put(StringUtils.toKey(name), props);
	}

	public ODataProperties findProperties(String name) {
		return getProperties(name);
	}

	public ODataProperties getProperties() {
		return properties;
	}
}
