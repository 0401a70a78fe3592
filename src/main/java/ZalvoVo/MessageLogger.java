package ZalvoVo;

/**
 * Where a result set logs the rows it reads (the connection's log).
 */
public interface MessageLogger {
	void log(String message, int level);
}
