package belvomex.netsuite;

public interface RSBFeedFormatter {

	String feedStart(RSBItem meta, String params) throws RSBException;

	String formatItem(RSBItem item) throws RSBException;

	String feedEnd() throws RSBException;
}
