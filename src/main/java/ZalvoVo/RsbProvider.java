package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;
import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class RsbProvider extends LocalEngine {

	public RsbProvider(String rootPath, String libPath) throws RSBException {
		super(rootPath, libPath);
	}

	public RSBItem getItem() {
		return getInputItem();
	}

	public void addListener(RSBCallback callback) {
		setCallback(callback);
	}

	public void setItems(RSBBasicItem[] items) {
		addItems(items);
	}

	public void setScriptPath(String path) throws RSBException {
		execute(path);
	}

	public void close() {
		shutdown();
	}
}
