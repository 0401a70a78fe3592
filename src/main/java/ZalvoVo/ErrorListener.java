/*
 * Callback that receives an error message together with an integer severity.
 */
package ZalvoVo;

public interface ErrorListener {
	public abstract void handleError(int severity, String message);
}
