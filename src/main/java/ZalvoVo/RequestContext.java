package ZalvoVo;

/**
 * The context a request runs in; current() is the servlet session of the running thread, if any.
 */
public class RequestContext {
	private static final ThreadLocal<ServletSession> sessions = new ThreadLocal<ServletSession>();

	public static ServletSession current() {
		return sessions.get();
	}

	public static void setCurrent(ServletSession session) {
		sessions.set(session);
	}
}
