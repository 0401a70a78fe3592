package belvomex.netsuite;

public interface RSBFormatter {

	String info();

	String format(String[] values, String[] params) throws RSBException;
}
