package ZalvoVo;

import java.io.OutputStream;

import belvomex.netsuite.RSBException;

/**
 * Writes the items of a response in a format. The writers name the same four steps differently
 * (RssWriter: initOperation, writeResult, finish, writeError; EdmxFeedWriter: startResponse, writeEntityType,
 * writeFooter, sendError): each step defaults to its other name.
 */
public interface ResponseWriter {

	/** The writer of a format ("dsmetadata": EDMX metadata, "soap": a SOAP response, "null": none, any other: RSS), writing to output. */
	static ResponseWriter create(String format, OutputStream output) {
		if ("null".equals(format))
			return null;
		if ("dsmetadata".equals(format)) {
			EdmxFeedWriter writer = new EdmxFeedWriter();
			writer.outputStream = output;
			return writer;
		}
		if ("soap".equals(format)) {
			SoapExecutor writer = new SoapExecutor();
			writer.outputStream = output;
			return writer;
		}
		RssWriter writer = new RssWriter();
		writer.outputStream = output;
		return writer;
	}

	default void initOperation(EvalContext context) throws RSBException {
		startResponse(context);
	}

	default void startResponse(EvalContext context) throws RSBException {
		initOperation(context);
	}

	default void writeResult(EvalContext context, ItemAttributes item) throws RSBException {
		writeEntityType(context, item);
	}

	default void writeEntityType(EvalContext context, ItemAttributes item) throws RSBException {
		writeResult(context, item);
	}

	default void finish(EvalContext context) throws RSBException {
		writeFooter(context);
	}

	default void writeFooter(EvalContext context) throws RSBException {
		finish(context);
	}

	default void writeError(EvalContext context, RSBException error) throws RSBException {
		sendError(context, error);
	}

	default void sendError(EvalContext context, RSBException error) throws RSBException {
		writeError(context, error);
	}
}
