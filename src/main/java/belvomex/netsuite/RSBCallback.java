package belvomex.netsuite;

public interface RSBCallback {

	void fireItem(RSBItem item) throws RSBException;
}
