package belvomex.netsuite;

public interface RSBOperation {

	String info();

	void exec(RSBContext ctx) throws RSBException;
}
