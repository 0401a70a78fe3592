package ZalvoVo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of a connector.
 */
public class CacheManager {
	private static final Logger log = Logger.getLogger("belvomex.rsb");
	private RsbSession session;

	public CacheManager(RsbSession session) {
		this.session = session;
	}

	public void a(String level, String message) {
		log.log("error".equalsIgnoreCase(level) ? Level.WARNING : Level.INFO, message);
	}

	public void a(String code, Exception e) {
		log.log(Level.WARNING, code, e);
	}

	public void a(String code, String tag, Exception e) {
		log.log(Level.WARNING, code + (tag == null ? "" : " " + tag) + ": " + e.getMessage());
	}

	public void a(String code, String level, String message) {
		a(level, code + ": " + message);
	}
}
