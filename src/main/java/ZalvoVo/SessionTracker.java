package ZalvoVo;

/**
 * Keeps track of a session a connection holds open between its calls; it is released before a call that may not
 * share it.
 */
public class SessionTracker {
	private boolean active = false;

	public SessionTracker(ConnectionCore connection) {
	}

	public boolean isActive() {
		return this.active;
	}

	public void release() {
		this.active = false;
	}
}
