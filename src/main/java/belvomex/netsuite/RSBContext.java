package belvomex.netsuite;

public interface RSBContext {

	String getInput(String name) throws RSBException;

	String getInput(String name, int index) throws RSBException;

	int getInputCount(String name) throws RSBException;

	RSBItem getInputItem();

	RSBItem getOutputItem();

	RSBItem getMetaItem();

	RSBItem createItem();

	void setOutput(String name, String value) throws RSBException;

	void pushItem() throws RSBException;

	void pushItem(String name, String value) throws RSBException;

	void call(String scriptOrOp) throws RSBException;

	void call(String op, RSBItem input, RSBCallback callback) throws RSBException;

	void call(String op, RSBItem input, RSBCallback callback, RSBItem meta) throws RSBException;

	void call(String op, RSBItem input, RSBCallback callback, RSBItem meta, RSBItem out) throws RSBException;

	String mapPath(String path) throws RSBException;

	Object getService(String name) throws RSBException;
}
