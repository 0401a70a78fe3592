package ZalvoVo;

import java.io.File;
import java.util.Stack;
import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;

/**
 * The RSBContext that operations and Java callers see: inputs come from the innermost input frame,
 * outputs go to the innermost output item, and pushItem hands that item on.
 */
public class RsbContextImpl implements RsbContextWrapper {
	private EvalContext context;
	ItemAttributes defaults = new ItemAttributes();

	public RsbContextImpl(EvalContext context) {
		this.context = context;
	}

	public EvalContext getEvalContext() {
		return context;
	}

	public EvalContext getSession() {
		return getEvalContext();
	}

	public String getInput(String name) {
		String value = context.getInputItem().getValue(name);
		return value != null ? value : defaults.getValue(name);
	}

	public String getInput(String name, int index) {
		Vector values = context.getInputItem().getValues(name, true);
		return (index < 0 || index >= values.size()) ? null : (String) values.get(index);
	}

	public int getInputCount(String name) {
		return context.getInputItem().getValues(name, true).size();
	}

	public RSBItem getInputItem() {
		return RsbItemImpl.open(context.getInputItem());
	}

	public RSBItem getOutputItem() {
		return RsbItemImpl.open(context.getOutputItem());
	}

	public RSBItem getMetaItem() {
		return RsbItemImpl.open(context.getMetaItem());
	}

	public RSBItem createItem() {
		return RsbItemImpl.open(context.createItem());
	}

	public void setOutput(String name, String value) {
		context.getOutputItem().setValue(name, value);
	}

	public void pushItem() throws RSBException {
		context.outputItem(context.getOutputItem());
	}

	/** Pushes an item of its own that holds one value. */
	public void pushItem(String name, String value) throws RSBException {
		ItemAttributes item = new ItemAttributes();
		item.setValue(name, value);
		context.outputItem(item);
	}

	/** Runs a script file (.rsb, .rsd) or an operation by name on the current input. */
	public void call(String scriptOrOp) throws RSBException {
		String lower = scriptOrOp.toLowerCase();
		if (lower.endsWith(".rsb") || lower.endsWith(".rsd"))
			context.runScript(mapPath(scriptOrOp));
		else
			StringUtils.loadOperation(context, null, scriptOrOp).execute(context, false);
	}

	public void call(String op, RSBItem input, RSBCallback callback) throws RSBException {
		call(op, input, callback, null, null);
	}

	public void call(String op, RSBItem input, RSBCallback callback, RSBItem meta) throws RSBException {
		call(op, input, callback, meta, null);
	}

	/** Runs an operation with its own input, meta and output items; each item it pushes goes to the callback. */
	public void call(String op, RSBItem input, RSBCallback callback, RSBItem meta, RSBItem out) throws RSBException {
		CallableOperation operation = StringUtils.loadOperation(context, null, op);
		context.pushInputReference(input == null ? context.createItem() : ((AttributeItem) input).getStore());
		context.pushMeta(meta == null ? context.createItem() : ((AttributeItem) meta).getStore());
		context.pushOutItem(out == null ? context.createItem() : ((AttributeItem) out).getStore());
		context.pushCall(new RsbCallbackAdapter(callback));
		try {
			operation.execute(context, false);
		} finally {
			context.popOutputFrame();
			context.popOutItem();
			context.popMetaFrame();
			context.popInputFrame();
		}
	}

	/** A path relative to the folder of the running script, else to the work folder. */
	public String mapPath(String path) {
		Stack running = context.options.operationStack;
		String base = running.isEmpty() ? context.options.workDir : new File(((OperationEntry) running.peek()).getPath()).getParent();
		if (new File(path).isAbsolute() || base == null)
			return path;
		return new File(base, path).toPath().normalize().toString();
	}

	public Object getService(String name) throws RSBException {
		if (!"language.service".equalsIgnoreCase(name))
			throw new RSBException("rsb:service", "The service " + name + " does not exist.");
		return new RSBLanguageService() {
			public RSBItem getItem(String itemName) {
				return RsbItemImpl.open(context.getItem(itemName));
			}
		};
	}
}
