package ZalvoVo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of a connector.
 */
public class ConnectorLog {
	private static final Logger log = Logger.getLogger("belvomex.rsb");
	private RsbSession session;

	public ConnectorLog(RsbSession session) {
		this.session = session;
	}

	public void log(String level, String message) {
		log.log("error".equalsIgnoreCase(level) ? Level.WARNING : Level.INFO, message);
	}

	public void logError(String code, Exception e) {
		log.log(Level.WARNING, code, e);
	}

	public void logError(String code, String tag, Exception e) {
		log.log(Level.WARNING, code + (tag == null ? "" : " " + tag) + ": " + e.getMessage());
	}

	public void logMessage(String code, String level, String message) {
		log(level, code + ": " + message);
	}
}
