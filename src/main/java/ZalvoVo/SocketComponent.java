package ZalvoVo;

import java.net.Socket;

/** A connection on an accepted socket: the same as {@link SocketBase}. */
public class SocketComponent extends SocketBase
{
	public SocketComponent(Object owner, Socket socket, Object lock)
	{
		super(owner, socket, lock);
	}
}
