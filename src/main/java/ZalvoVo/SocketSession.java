package ZalvoVo;

import java.net.Socket;

public class SocketSession extends SocketBase
{
	public SocketSession(final Object owner, final Object target) {
		this(owner, null, target);
	}

	public SocketSession(final Object owner, final Socket socket, final Object target) {
		super(owner, socket, target);
	}
}
