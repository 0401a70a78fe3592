package ZalvoVo;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * The program's own engine: a script host over a work folder and a library folder.
 */
public class LocalEngine extends RsbBridge {
	public RootNode root = new RootNode(null);

	/** The engine of a web request: its folder is the web application's. */
	public LocalEngine() throws RSBException {
	}

	public LocalEngine(String rootPath, String libPath) throws RSBException {
		super(rootPath, libPath);
	}

	/** Runs a script file or an operation. */
	public void call(String scriptOrOp) throws RSBException {
		execute(scriptOrOp);
	}

	/** Sets the input of the next run. */
	public void setInput(RSBItem input) throws RSBException {
		update(input);
	}
}
