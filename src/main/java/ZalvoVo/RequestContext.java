package ZalvoVo;

/**
 * The context a request runs in; current() is the servlet session of the running thread's request, if any.
 */
public class RequestContext {
	private static final ThreadLocal<ServletSession> sessions = new ThreadLocal<ServletSession>();

	public static ServletSession current() {
		return sessions.get();
	}

	public static void setCurrent(ServletSession session) {
		sessions.set(session);
	}

	/** The response of the running request, or null. */
	public static HttpResponse getResponse() {
		return (current() == null) ? null : current().getResponse();
	}
}
