package ZalvoVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * The response of a web request. Its body is kept until flush() sends it, after the status and the headers that
 * the item _httpheaders holds. The items the script pushes go through the writer of the context's format.
 */
public class HttpResponse extends ByteArrayOutputStream implements RSBCallback {
	private HttpServletResponse response;
	private EvalContext context;
	private ResponseWriter writer;

	public HttpResponse(HttpServletResponse response) {
		this.response = response;
	}

	public HttpResponse getOutput() {
		return this;
	}

	public int getStatus() {
		return response.getStatus();
	}

	@SuppressWarnings("deprecation")
	public void setStatus(int status, String message) {
		response.setStatus(status, message);
	}

	public void sendError(int status, String message) throws IOException {
		response.sendError(status, message);
	}

	/**
	 * Runs the script of a request on an engine (through beginRequest for @soap, else endRequest). Without a format
	 * and with no item pushed, the response is the script's text; else it is written by the writer of the format,
	 * an error too. An error without a writer is a server error; the format "null" (the script wrote the response) adds nothing.
	 */
	public void execute(RsbBridge engine, HttpServletRequest request) throws IOException {
		context = ((RsbContextImpl) engine.getContext()).getEvalContext();
		context.responseWriter = this;
		engine.setCallback(this);
		RSBException error = null;
		try {
			if (request.getParameter("@soap") != null)
				engine.beginRequest(request);
			else
				engine.endRequest(request);
		} catch (RSBException e) {
			error = e;
		}
		try {
			if (writer != null || context.state.format != null)
				writer();
			if (writer == null && error != null) {
				sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, error.getMessage());
				return;
			}
			if (writer != null) {
				if (error != null)
					writer.writeError(context, error);
				writer.finish(context);
			} else if (context.state.format == null)
				context.copyOutputTo(this);
		} catch (RSBException e) {
			throw new IOException(e.getMessage(), e);
		}
		flush();
	}

	public void fireItem(RSBItem item) throws RSBException {
		if (writer() != null)
			writer.writeResult(context, ((AttributeItem) item).getStore());
	}

	private ResponseWriter writer() throws RSBException {
		if (writer == null && (writer = ResponseWriter.create(context.state.format, this)) != null)
			writer.initOperation(context);
		return writer;
	}

	/** Sends the status, the headers of _httpheaders and the body written so far. */
	public void flush() throws IOException {
		ItemAttributes headers = context.getItem("_httpheaders");
		for (Enumeration en = headers.names("*", false).elements(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			response.setHeader(name, headers.getValue(name));
		}
		if (writer != null && response.getContentType() == null)
			response.setContentType(RssWriter.XML_CONTENT_TYPE);
		writeTo(response.getOutputStream());
		reset();
		response.flushBuffer();
	}
}
