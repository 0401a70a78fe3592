/*
 * Runs one rsb:call element: the constructor parses the element's attributes into expressions and
 * attachChild collects its handler sections, while execute evaluates them on each run. execute
 * calls initialize to reset per-run state, load the operation, apply connection settings and
 * paging, set up the out and meta items and push frames on the context; it then either runs the
 * operation or iterates a return expression. Each item that reaches emitItem goes through
 * processItem, which runs the child elements with that item as input and out item, writes it
 * through an optional feed formatter and snapshots it for feed caching. An error that no attached
 * handler takes is kept in pendingError and rethrown only after execute's finally block has undone
 * every context change.
 */
package ZalvoVo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFeedFormatter;

/*
* Implements the behaviour of rsb:call construct
* 
* Parses the parameters and implements the operation invocation, manipulation of input and output items, output iteration
* and error handling.
*/
public class CallOperation implements Expression, ItemListener, Chainable {

	/**
	 * Key allocated for the meta item in initialize; execute's finally block removes it from the
	 * item map.
	 */
	protected String metaName = null;

	/**
	 * Key allocated for the out item in initialize; execute's finally block removes it from the
	 * item map.
	 */
	protected String outName = null;

	/**
	 * -1 when no authtype attribute was given, 0 for basic and 1 for digest.
	 */
	protected int authType = -1;

	/**
	 * ErrorHandler children in attach order; handleError tries them in that order until one
	 * reports the error handled.
	 */
	protected Vector childHandlers;

	protected FinallySection finallyScript = null;

	public String feedName = null;

	/**
	 * Set just before execute emits the out item a final time, so that emitItem stops snapshotting
	 * and processes that item.
	 */
	protected boolean feedDone = false;

	/**
	 * When set, execute reads results through iterateItems instead of running the operation.
	 */
	protected ValueExpr returnExpr;
	protected Expression elseHandler = null;

	protected ValueExpr pageExpr;

	protected ValueExpr pageSizeExpr;
	/**
	 * Set by emitItem for every item, including items skipped by paging or null; decides whether
	 * the last or the else section runs.
	 */
	protected boolean invoked;

	/**
	 * The first processed item runs the first section and gets an empty separator.
	 */
	protected boolean firstDone = false;
	/**
	 * Attribute name from cache or save; initialize also sets it to "feed" when feedName is set
	 * and it is still null.
	 */
	protected String feedParam = null;

	protected FirstSection firstScript = null;

	protected RSBFeedFormatter feedFormatter = null;

	protected ValueExpr formatExpr = null;

	/**
	 * When true, execute does not run the operation, and paging alone no longer triggers feed
	 * snapshots or storage.
	 */
	protected boolean skipOperation = false;

	protected ItemAttributes inputReference;
	protected ValueExpr inputExpr;

	protected ValueExpr httpMethodExpr;
	/**
	 * 1-based count of items seen in the current run, including those outside the page; reset by
	 * initialize.
	 */
	protected int itemIndex = 0;
	protected LastSection lastScript = null;

	protected int templateVersion = 1;
	/**
	 * Holds the _op, _index and _separator values; initialize attaches it to the out item.
	 */
	protected ItemAttributes magicAttrs = new ItemAttributes("rsb:call magicattrs");

	/**
	 * Page size used when pagesize is absent or not positive.
	 */
	protected static final int defaultPageSize = 10;
	public String metaKeyName = "_meta";

	protected ItemAttributes metaItem;

	protected ValueExpr metaExpr;
	protected CallElement callContext;
	/**
	 * Item that was under the meta key before initialize replaced it; execute's finally block puts
	 * it back.
	 */
	protected ItemAttributes metaSavedItem;

	/**
	 * Item that was under the out key before initialize replaced it; execute's finally block puts
	 * it back.
	 */
	protected ItemAttributes outSavedItem;
	protected ItemAttributes outItem;
	protected ValueExpr outExpr;
	public CallableOperation operation = null;
	protected String operationPath = null;
	public ValueExpr opExpr;
	protected ValueExpr headersExpr;
	public String outKeyName = "_out";
	/**
	 * 1-based page requested through the page attribute.
	 */
	protected int pageNumber = 1;

	/**
	 * Stays -1 until initialize turns paging on.
	 */
	protected int pageSizeValue = -1;
	protected boolean paged = false;

	protected ValueExpr passwordExpr;

	/**
	 * Unhandled error, thrown after cleanup by processItem or execute.
	 */
	protected RSBException pendingError = null;

	/**
	 * This and the next three flags record which frames initialize pushed, so the finally block in
	 * execute pops only those.
	 */
	protected boolean outputOpened;
	protected boolean inputOpened;
	protected boolean metaOpened;
	protected boolean outOpened;
	protected OutputStream outStream = null;

	/**
	 * Element 0 is a meta snapshot; each later element is one saved item. storeFeed puts the whole
	 * vector in the feed cache.
	 */
	protected Vector savedFeedItems = null;

	protected String feedCacheKey = null;
	protected ValueExpr userExpr;
	protected ValueExpr authTokenExpr;
	/**
	 * Auth token in the context before this call; restored in execute's finally block.
	 */
	private String previousAuthToken = null;
	/**
	 * Per-call connection settings; execute releases them when an operation was recorded.
	 */
	private ConnectionSettings authInfo = new ConnectionSettings();
	private static final String separatorKey = "_separator";
	private String ignorePrefix;
	private ValueExpr separatorExpr = null;

	public CallOperation() {
	}

	public CallOperation(CallElement call) throws ParseException {

		invoked = false;
		callContext = call;
		templateVersion = callContext.version;

		String value = "";
		int i = 0;
		childHandlers = new Vector();
		// Default, so a meta item is always set up unless a meta attribute names another.
		metaExpr = new ValueExpr("_meta", callContext);

		for (Enumeration en = call.attributes.elements(); en.hasMoreElements();) {

			Attribute attr = (Attribute) en.nextElement();
			String name = attr.getName();
			value = attr.getValue();
			// Any name starting with "op" in lower case matches, such as "op" or "operation"; it
			// is tested first, so it wins over every later branch.
			if (name.toLowerCase().startsWith("op")) {
				opExpr = new ValueExpr(value, callContext);

			}

			else if (name.equalsIgnoreCase("in") || name.equalsIgnoreCase("input"))
				inputExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("out") || name.equalsIgnoreCase("output"))
				outExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("meta"))
				metaExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("return") || name.equalsIgnoreCase("diff")) {
				// "diff" is accepted as a synonym of "return".
				returnExpr = new ValueExpr(value, callContext);
			} else if (name.equalsIgnoreCase("format"))
				formatExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("cache") || name.equalsIgnoreCase("save")) {

				// The cache or save value must parse as a plain attribute name; a null result, a
				// reserved name or an invalid name fails parsing.
				NameInfo attrName = StringUtils.parseAttrName(value);

				if (attrName == null || attrName.reserved || attrName.invalid)
					throw new ParseException("rsb:call", "Invalid attribute name in feed parameter of rsb:call. Name used :" + value, callContext);

				feedParam = attrName.name;
			} else if (name.equalsIgnoreCase("page"))
				pageExpr = new ValueExpr(value, callContext);
			else if (name.equalsIgnoreCase("ignoreprefix"))
				ignorePrefix = value;

			else if (name.equalsIgnoreCase("user"))
				userExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("authtoken"))
				authTokenExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("httpMethod"))
				httpMethodExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("password"))
				passwordExpr = new ValueExpr(value, callContext);

			else if (name.startsWith("sep"))
				separatorExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("http_headers"))
				headersExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("authtype")) {
				// Compared case-insensitively; any other scheme is a parse error.
				if (value.equalsIgnoreCase("basic"))
					authType = 0;

				else if (value.equalsIgnoreCase("digest"))
					authType = 1;
				else
					throw new ParseException("http:auth", "Only 'basic' and 'digest' authentication schemes are supported in this version.", callContext);
			}

			else if (name.equalsIgnoreCase("pagesize"))
				pageSizeExpr = new ValueExpr(value, callContext);

			else if (name.equalsIgnoreCase("item")) {
				// Only in or out attributes seen earlier are checked; an in or out that comes
				// after item replaces the expression set here.
				if (inputExpr != null || outExpr != null)
					throw new ParseException("rsb:call", "Either parameters in & out or parameter item can be specified, not both.", callContext);

				inputExpr = new ValueExpr(value, callContext);
				outExpr = new ValueExpr(value, callContext);
			} else
				throw new ParseException("rsb:call", "Unknown keyword parameter " + name + ".", callContext);

			i++;
		}

		// operation is still null in this constructor, so the op attribute is required.
		if (operation == null && opExpr == null)
			throw new ParseException("rsb:call", "The parameter op must be specified.", callContext);

		if (httpMethodExpr != null && inputExpr == null)
			throw new ParseException("http:method", "Input item (parameter in) must be specified when HttpMethod parameter is used. ", callContext);

		// user, password and authtype must be given all together or not at all; for example, user
		// and password without authtype fail.
		if (! ((userExpr == null && passwordExpr == null && authType == -1) || (userExpr != null && passwordExpr != null && authType != -1)))
			throw new ParseException("http:auth", "All the parameters 'user', 'password' and 'auth' are required for http authentication.", callContext);
	}

	/**
	 * Precondition: initialize must have created savedFeedItems, which it does under the same
	 * condition tested here.
	 */
	protected void saveFeedState(EvalContext ctx) throws RSBException {
		if ((feedParam != null) || (paged && !skipOperation)) {
			// Once the final out item is being emitted, nothing more is added to the snapshot.
			if (feedDone)
				return;

			// The first save also records a meta snapshot at index 0, ahead of every item.
			if (savedFeedItems.size() == 0) {
				ItemAttributes meta = new ItemAttributes("rsb:call saved feed - meta");
				meta.load(ctx.createItem(), false);
				savedFeedItems.add(0, meta);
			}

			// Failure to snapshot one item is ignored, so the rest of the feed is still saved.
			try {
				ItemAttributes savedItem = new ItemAttributes("rsb:call saved_feed");
				savedItem.load(ctx.createSavedItem(), false);
				savedFeedItems.add(savedItem);
			} catch (Exception ignore) {
			}
		}
	}

	public void detachChild(CallElement call) {
		callContext.removeChild(call);
	}

	/**
	 * Gives the formatter a fresh item carrying the operation name; the value is cleared in the
	 * finally block whether or not the write succeeds.
	 */
	protected void writeFeedStart(EvalContext ctx) throws RSBException {
		if (feedFormatter == null || outStream == null)
			return;

		ItemAttributes meta = ctx.createItem();
		meta.putValue("operation", magicAttrs.getValue("_op", true));

		try {
			String out = feedFormatter.feedStart(new AttributeItem(meta), null);
			if (!StringUtils.isEmpty(out))
				outStream.write(ColumnNames.toBytes(out));
		} catch (IOException e) {
			throw new RSBException("rsb:call", "Could not write the formatted output as RSBTemplate response. The write failed becasue of the following error. " + ErrorMessages.messageOf(e));
		} finally {
			meta.setValues("operation", (Vector) null);
		}
	}

	protected void writeFeedEnd() throws RSBException {
		if (feedFormatter == null || outStream == null)
			return;

		try {
			String out = feedFormatter.feedEnd();
			if (!StringUtils.isEmpty(out))
				outStream.write(ColumnNames.toBytes(out));
		} catch (IOException e) {
			throw new RSBException("rsb:call", "Unable to write feed formatter output to template stream.");
		}
	}

	/**
	 * Fixed order: set up, write the feed header, produce items, write the footer, run last or
	 * else, store the feed, then undo every context change in the finally block.
	 */
	public void execute(EvalContext ctx) throws RSBException {

		try {
			initialize(ctx);

			writeFeedStart(ctx);

			try {
				if (returnExpr != null)
					iterateItems(ctx);
				else {
					// onInitialize does nothing in this class.
					if (paged)
						onInitialize(ctx);
					if (!skipOperation)
						operation.execute(ctx, false);
				}
			} catch (StopException e) {
			} catch (RSBException e) {
				if ((e instanceof StopException))
					;
				else
					handleError(ctx, e);
			} catch (Exception e) {
				// Becomes "" when no _op value is set, so the message never shows a null operation
				// name.
				String opname = magicAttrs.getValue("_op", true);
				opname = (opname == null) ? "" : (opname + " ");

				throw new ParseException("rsb:call", "Operation " + opname + "failed with the error: " + ErrorMessages.messageOf(e), callContext);
			}

			// Reached even after errors that handleError recorded, so the footer is written
			// whenever the header was.
			writeFeedEnd();

			try {
				// The last section runs only when at least one item was emitted and the else
				// section only when none was, both only without a pending error.
				if (pendingError == null) {
					if (invoked && lastScript != null)
						lastScript.execute(ctx);

					if (!invoked && elseHandler != null)
						elseHandler.execute(ctx);

				}
			} catch (RSBException e) {
				handleError(ctx, e);
			}

			// The feed is stored only when no error is pending, so a failed run leaves the cache
			// untouched.
			if ((feedParam != null) || (paged && !skipOperation)) {
				if (pendingError == null)
					storeFeed(ctx);

			}

			// After the feed is stored, the out item is emitted once more with feedName holding
			// the cache key; feedDone makes emitItem process it instead of snapshotting it.
			if (feedName != null) {
				magicAttrs.setValue(feedName, feedCacheKey);
				feedDone = true;
				emitItem(ctx, outItem);
			}
		} finally {
			// Undoes what initialize pushed, using the opened flags so frames that were never
			// pushed are not popped.
			if (outputOpened)
				ctx.popOutputFrame();

			if (inputOpened)
				ctx.popInputFrame();

			if (outOpened)
				ctx.popOutItem();

			if (outName != null)
				ctx.findItemMap().remove(outName);

			if (metaName != null)
				ctx.findItemMap().remove(metaName);

			if (metaOpened)
				ctx.popMetaFrame();

			// Restores the caller's auth token even if this call replaced it.
			ctx.state.authToken = previousAuthToken;

			if (authInfo.operation != null) {
				ctx.releaseConnection(authInfo);
			}

			// The key is evaluated again and the original item put back, replacing the wrapper out
			// item this call placed under that key.
			if (outExpr != null && outSavedItem != null) {
				String key = StringUtils.toKey(outExpr.evaluate(ctx));
				ctx.findItemMap().put(key, outSavedItem);
			}
			if (metaExpr != null && metaSavedItem != null) {
				String key = StringUtils.toKey(metaExpr.evaluate(ctx));
				ctx.findItemMap().put(key, metaSavedItem);
			}
			// Thrown last, so the context is fully restored before the error leaves execute.
			if (pendingError != null)
				throw pendingError;
		}
	}

	/**
	 * With paging, item numbers from (pageNumber-1)*pageSize+1 through pageNumber*pageSize pass;
	 * for page 2 of size 10, item 10 fails because 10 <= 10, items 11 to 20 pass, and 21 fails
	 * because 21 > 20.
	 */
	public void emitItem(EvalContext ctx, ItemAttributes items) throws RSBException {
		itemIndex++;
		invoked = true;

		// when paging, only the items of the requested page are processed
		if (paged && (itemIndex <= (pageNumber - 1) * pageSizeValue || itemIndex > pageNumber * pageSizeValue))
			return;

		if (items == null)
			return;

		// While a named feed is being captured, items are only snapshotted and the child elements
		// do not run.
		if (feedName != null && !feedDone) {
			saveFeedState(ctx);
			return;
		}

		processItem(ctx, items);
	}

	protected void processItem(EvalContext ctx, ItemAttributes items) throws RSBException {
		// The index shown to the body is 1-based and counts items skipped by paging.
		magicAttrs.setValue("_index", "" + itemIndex);

		try {
			// while its body runs, the call is off the stack: what the body pushes goes to the listener around it
			ctx.popOutputFrame();

			// Default separator; the first item gets "" instead, so three items see "", "," and
			// "," and the separator falls between items.
			String separator = ",";
			if (separatorExpr != null)
				separator = separatorExpr.evaluate(ctx);
			Vector elements;

			// The item is pushed as both input reference and out item, and both are popped in the
			// finally block.
			ctx.pushInputReference(items);
			ctx.pushOutItem(items);

			if (!firstDone) {
				if (firstScript != null)
					firstScript.execute(ctx);
				separator = "";
			}
			firstDone = true;

			magicAttrs.putValue(separatorKey, separator);

			// Children run in attach order; elements without a child expression are skipped.
			elements = callContext.children();
			for (Enumeration en = elements.elements(); en.hasMoreElements();) {
				CallElement call = (CallElement) en.nextElement();

				Expression child = (Expression) call.child;
				if (child == null)
					continue;
				child.execute(ctx);
			}

			if (feedFormatter != null && outStream != null)
				writeItem(items);

			// Snapshot is taken after the body and formatter ran, so it reflects changes the body
			// made.
			saveFeedState(ctx);
			return;
		} catch (SkipItemException e) {
		} catch (RSBException e) {
			// After a handled error the next item is still processed; an unhandled one is rethrown
			// by the finally block.
			handleError(ctx, e);
			return;
		} finally {
			try {
				if (finallyScript != null)
					finallyScript.execute(ctx);
			} finally {
				// Restores this call as the output frame popped at the start, before the item's
				// frames are popped.
				ctx.pushCall(this);
				// Empties the item it was given, so no values remain once processing ends.
				items.removeValues("*");
				ctx.popInputFrame();
				ctx.popOutItem();

				// Cleared before throwing, so execute's finally block does not throw the same
				// error a second time.
				if (pendingError != null) {
					RSBException e = pendingError;
					pendingError = null;
					throw e;
				}
			}
		}
	}

	protected void writeItem(ItemAttributes curItem) throws RSBException {
		if (feedFormatter == null || outStream == null)
			return;

		try {
			// The item is converted to its text form before formatting.
			AttributeItem item = new AttributeItem(ItemAttributes.toText(curItem, false));
			String out = feedFormatter.formatItem(item);
			if (!StringUtils.isEmpty(out))
				outStream.write(ColumnNames.toBytes(out));
		} catch (IOException e) {
			throw new RSBException("rsb:call", "Could not write the formatted output as RSBTemplate response. The write failed becasue of the following error. " + ErrorMessages.messageOf(e));
		}
	}

	/**
	 * With no handlers, or when none reports handled, the error becomes pending. If a handler
	 * itself throws, the loop stops and, as handled is still false, the original error ends up
	 * pending.
	 */
	protected void handleError(EvalContext ctx, RSBException error) {
		boolean handled = false;

		try {
			for (int i = 0; i < childHandlers.size(); i++) {
				ErrorHandler handler = (ErrorHandler) childHandlers.elementAt(i);

				handler.setError(error);
				handler.handle(ctx);
				handled = handler.isHandled();
				if (handled)
					break;
			}

		} catch (RSBException e) {
			pendingError = e;
		}

		if (!handled)
			pendingError = error;
	}

	protected void initialize(EvalContext ctx) throws RSBException {
		// Every run starts from reset context state and cleared per-run flags, so a reused
		// instance does not carry over the previous run's state.
		ctx.resetState();
		ctx.setTemplateVersion(templateVersion);

		firstDone = false;
		invoked = false;
		pendingError = null;
		itemIndex = 0;
		paged = false;
		outOpened = false;
		inputOpened = false;
		metaOpened = false;
		outputOpened = false;

		String op = opExpr.evaluate(ctx);

		try {
			magicAttrs.putValue("_op", op);
			operation = StringUtils.loadOperation(ctx, callContext.definition.operationsPrefix, op);

		} catch (RSBException e) {
			// Any failure to load the operation is reported as a parse error naming the evaluated
			// op.
			throw new ParseException("rsb:call", "Unable to load the operation " + op + ".", callContext);
		}

		// A named feed implies feed caching under the default parameter name "feed".
		if (feedName != null && feedParam == null)
			feedParam = "feed";

		// Connection settings are keyed by the operation; execute releases them only when this is
		// set.
		authInfo.operation = opExpr.evaluate(ctx);

		// Saved before authtoken may overwrite the context's token.
		previousAuthToken = ctx.state.authToken;

		if (userExpr != null)
			authInfo.user = userExpr.evaluate(ctx);

		if (passwordExpr != null)
			authInfo.password = passwordExpr.evaluate(ctx);

		if (authTokenExpr != null) {

			authInfo.authToken = authTokenExpr.evaluate(ctx);
			ctx.state.authToken = authInfo.authToken;
		}

		if (httpMethodExpr != null)
			authInfo.httpMethod = httpMethodExpr.evaluate(ctx);

		if (authType != -1)
			authInfo.authType = authType;

		if (headersExpr != null)
			authInfo.headers = headersExpr.evaluate(ctx);

		ctx.setConnection(authInfo);

		// A numeric page above 0 turns paging on with page size 10, or pagesize when it is
		// positive; for example page "3" and pagesize "25" select items 51 to 75.
		if (pageExpr != null) {
			String value = pageExpr.evaluate(ctx);
			if (StringUtils.isNumeric(value)) {
				pageNumber = StringUtils.parseInt(value);
				if (pageNumber > 0) {
					pageSizeValue = defaultPageSize;

					if (pageSizeExpr != null) {
						int size = StringUtils.parseInt(pageSizeExpr.evaluate(ctx));
						if (size > 0)
							pageSizeValue = size;
					}
					paged = true;
				}
			}
		}

		// pagesize alone also turns paging on: page defaults to 1, a non-numeric page becomes 1,
		// and a non-positive size becomes 10. A numeric page of 0 is kept, so no item falls in the
		// range.
		if (pageSizeExpr != null) {
			String value = pageExpr != null ? pageExpr.evaluate(ctx) : "1";

			if (StringUtils.isNumeric(value))
				pageNumber = StringUtils.parseInt(value);
			else
				pageNumber = 1;

			int size = StringUtils.parseInt(pageSizeExpr.evaluate(ctx));
			if (size > 0)
				pageSizeValue = size;
			else
				pageSizeValue = defaultPageSize;

			paged = true;
		}

		if (formatExpr != null)
			feedFormatter = ctx.createFormatter(formatExpr.evaluate(ctx));

		// Pushes this call as the output frame, so items produced under it reach emitItem.
		ctx.pushCall(this);
		outputOpened = true;

		outStream = ctx.getOutputStream();

		// The key is allocated from the base "_out"; the item is then cleared and given the magic
		// attributes.
		outName = ctx.allocateItemKey(outKeyName);
		outItem = ctx.getOrCreateItem(outName);

		// ignoreprefix is a comma-separated list; an empty result leaves the item's prefixes
		// unchanged.
		if (ignorePrefix != null) {
			Vector list = StringUtils.split(ignorePrefix, ",");
			if (list.size() > 0)
				outItem.setIgnorePrefixes(list);
		}

		outItem.clear();
		outItem.attach(magicAttrs);

		metaName = ctx.allocateItemKey(metaKeyName);
		metaItem = ctx.getOrCreateItem(metaName);

		// Keys are lower-cased before lookup. Items are copied from last to first, so for a name
		// present in several, the values from the item listed earliest are copied last.
		if (inputExpr != null) {
			String keys = inputExpr.evaluate(ctx).toLowerCase();

			Vector list = StringUtils.split(keys, null);

			inputReference = new ItemAttributes("rsb:call input_reference");

			for (int i = list.size() - 1; i >= 0; i--) {
				ItemAttributes parent = ctx.findItem((String) list.elementAt(i));
				if (parent == null) {
					// A missing input item fails parsing for the whole call.
					throw new ParseException("rsb:call", "Item " + inputExpr.evaluate(ctx) + " used as an input item does not exist.", callContext);
				}

				Vector attrKeys = parent.names("*", true);

				for (int j = 0; j < attrKeys.size(); j++) {
					String key = (String) attrKeys.elementAt(j);
					Vector attrValues = parent.getItems(key, true);
					inputReference.setValues(key, attrValues);
				}

			}
		}

		// The item already under the out key is kept, the out item is attached to it, and the out
		// item stands under that key until execute's finally block restores it.
		if (outExpr != null) {
			String key = StringUtils.toKey(outExpr.evaluate(ctx));
			outSavedItem = ctx.getOrCreateItem(key);

			outItem.attach(outSavedItem);

			ctx.findItemMap().put(key, outItem);
		}

		if (metaExpr != null) {
			String key = StringUtils.toKey(metaExpr.evaluate(ctx));
			metaSavedItem = ctx.getOrCreateItem(key);
			metaItem.attach(metaSavedItem);
			ctx.findItemMap().put(key, metaItem);
		}

		// Key is the feed parameter, "/", the op and, when present, the parameter query string
		// after "?" or "&"; for example "feed/list.rsb?a=1", then hashed under the local mem cache
		// URL. With only paging active, feedParam is null and the key starts with "null/".
		if (feedParam != null || paged) {
			savedFeedItems = new Vector();

			feedCacheKey = feedParam + "/" + opExpr.evaluate(ctx);
			String query = StringUtils.toQueryString(ctx.getParams());

			if (!query.equals("")) {
				int i = feedCacheKey.indexOf("?");
				feedCacheKey = feedCacheKey + ((i == -1) ? "?" : "&") + query;
			}

			feedCacheKey = RsbConnector.LOCAL_CACHE_URL + "mem/" + StringUtils.hashKey(feedCacheKey);
		}

		// Only frames that exist are pushed, and each flag records a push for the finally block in
		// execute.
		if (inputReference != null) {
			ctx.pushInputReference(inputReference);
			inputOpened = true;
		}

		if (outItem != null) {
			ctx.pushOutItem(outItem);
			outOpened = true;
		}

		if (metaItem != null) {
			ctx.pushMeta(metaItem);
			metaOpened = true;
		}

		// Request parameters are attached last, after the magic attributes and the saved out item.
		outItem.attach(ctx.getParams());
	}

	protected void onInitialize(EvalContext ctx) {
	}

	/**
	 * Reads results of the op with the return expression resolved as a path; index 0 is not
	 * emitted. Each result is loaded into the out item, output through the context, then cleared
	 * so its values do not carry into the next one.
	 */
	protected void iterateItems(EvalContext ctx) throws RSBException {

		FeedIterator reader = new FeedIterator(StringUtils.resolveName(callContext.definition.moduleName), opExpr.evaluate(ctx));
		reader.mode = FeedIterator.MODE_ITEMS;
		reader.type = FeedIterator.TYPE_ALL;

		reader.expression = StringUtils.evaluatePath(ctx, returnExpr.evaluate(ctx));
		reader.countOnly = false;
		reader.open(ctx);

		for (int i = 1; i < reader.size(); i++) {
			outItem.load(reader.get(i), false);
			ctx.outputItem(outItem);
			outItem.removeValues("*");
		}
	}

	/**
	 * Only error, else, first, last and finally sections are recorded; any other child is not
	 * added.
	 */
	public void attachChild(CallElement call) throws ParseException {

		if (call.child instanceof ErrorHandler) {
			callContext.addChild(call);
			childHandlers.addElement(call.child);
		} else if (call.child instanceof ElseExpression) {
			callContext.addChild(call);
			elseHandler = (ElseExpression) call.child;
		} else if (call.child instanceof FirstSection) {
			callContext.addChild(call);
			firstScript = (FirstSection) call.child;
		} else if (call.child instanceof LastSection) {
			callContext.addChild(call);
			lastScript = (LastSection) call.child;
		} else if (call.child instanceof FinallySection) {
			// A second finally section is a parse error.
			if (finallyScript != null)
				throw new ParseException("rsb:script", "rsb:finally can not be repeated within a rsb:script section.", callContext);

			finallyScript = (FinallySection) call.child;
			callContext.addChild(call);
		}
	}

	/**
	 * Records the cache key under the feed parameter's key in the _feeds item, then stores the
	 * snapshots in the context's feed cache under that key.
	 */
	protected void storeFeed(EvalContext ctx) {

		if (feedParam != null) {
			NameInfo attrName = StringUtils.parseAttrName(feedParam);
			ctx.getOrCreateItem("_feeds").addValue(attrName.key, feedCacheKey);
			ctx.feedCache.put(feedCacheKey, savedFeedItems);
		}

		if (paged) {
			if (!skipOperation)
				;
		}
	}

	/**
	 * Builds "call:" plus op, the children in parentheses, and else, first and last parts;
	 * sections that describe as empty are left out.
	 */
	public String describe() {
		String diag = "call:" + opExpr.describe();
		diag += "(";

		Vector elements = callContext.children();
		for (Enumeration en = elements.elements(); en.hasMoreElements();) {
			CallElement call = (CallElement) en.nextElement();

			Expression child = (Expression) call.child;
			if (child == null)
				continue;
			diag += child.describe();
		}

		diag += ")";

		if (elseHandler != null && elseHandler.describe().length() > 0)
			diag += "else(" + elseHandler.describe() + ")";

		if (firstScript != null && firstScript.describe().length() > 0)
			diag += "first(" + firstScript.describe() + ")";

		if (lastScript != null && lastScript.describe().length() > 0)
			diag += "last(" + lastScript.describe() + ")";

		return diag;
	}

}
