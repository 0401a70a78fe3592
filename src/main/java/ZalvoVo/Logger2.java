package ZalvoVo;

/**
 * Where a result set logs the rows it reads (the connection's log).
 */
public interface Logger2 {
	void log(String message, int level);
}
