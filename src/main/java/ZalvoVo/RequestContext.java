package ZalvoVo;

/**
 * The context a request runs in; current() is the servlet session of the running request: none, as no servlet host runs the engine.
 */
public class RequestContext {

	public static ServletSession current() {
		return null;
	}
}
