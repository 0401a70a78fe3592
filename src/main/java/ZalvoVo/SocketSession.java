/*
 * SocketBase subtype whose constructors pass owner, an optional socket and lock to SocketBase.
 */
package ZalvoVo;

import java.net.Socket;

public class SocketSession extends SocketBase
{
	public SocketSession(final Object owner, final Object lock) {
		this(owner, null, lock);
	}

	public SocketSession(final Object owner, final Socket socket, final Object lock) {
		super(owner, socket, lock);
	}
}
