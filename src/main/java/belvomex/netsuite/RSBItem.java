package belvomex.netsuite;

public interface RSBItem {

	String getAttr(String name) throws RSBException;

	String getAttr(String name, int index) throws RSBException;

	int getAttrCount(String name) throws RSBException;

	void setAttr(String name, String value) throws RSBException;

	void setAttr(String name, String value, int index) throws RSBException;

	String[] listAttrs();

	String[] listAttrs(String ns);

	void clearAttrs(String ns) throws RSBException;

	void copyFrom(RSBItem item) throws RSBException;
}
