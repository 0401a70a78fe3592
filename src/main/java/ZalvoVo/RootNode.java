package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBException;

/**
 * A loaded script: its top elements, its path and its rsb:info.
 */
public class RootNode implements Expression {
	public String path;
	public String moduleName;
	public String operationsPrefix = null;
	public int offset = 0;
	public Vector elements = new Vector();
	public InfoKeywordHandler info;

	public RootNode(String path) {
		this.path = path;
		this.moduleName = path;
	}

	/** The rsb:info of the script, or null. */
	public RsbOperation getOperation() {
		return (info == null) ? null : info.getXmlResult();
	}

	/** A context to run this node in (its formatters, items and frames). */
	public EvalContext createContext() {
		return new EvalContext(null, null, null, null);
	}

	public void execute(EvalContext ctx) throws RSBException {
		ctx.run(elements);
	}
}
