package ZalvoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/***********************************************************************************************
 * A TCP connection. A reader thread hands each block of arriving data to onReceive, holding the
 * shared lock, and reports the end of the stream with finished set.
 */
public class SocketBase
{
	static final byte[] EMPTY_BYTES = new byte[0];

	protected final Object owner;

	protected final Object lock;

	protected Socket socket;

	private OutputStream output;

	volatile boolean connected;

	/** Seconds to wait for the peer. */
	int timeout = 60;

	/*******************************************************************************************
	 * @param  owner   Object the component works for, may be null.
	 * @param  socket  Connected socket, or null to open one when activated.
	 * @param  lock    Monitor shared with the owner's other connections.
	 */
	public SocketBase(Object owner, Socket socket, Object lock)
	{
		this.owner = owner;
		this.socket = socket;
		this.lock = lock != null ? lock : this;
	}//</constructor>

	/*******************************************************************************************
	 * Open a socket when none was given.
	 */
	Socket connect() throws IOException
	{
		throw new IOException("No connection.");
	}

	/*******************************************************************************************
	 * Start (connect and read) or end (half-close: the peer's rest still arrives) the connection.
	 */
	void setActive(boolean active) throws ComponentException
	{
		synchronized (lock)
		{
			if (active && !connected)
			{
				try
				{
					if (socket == null)
						socket = connect();
					output = socket.getOutputStream();
				}
				catch (IOException e)
				{
					closeSocket();
					throw new ComponentException(301, "Cannot connect: " + e.getMessage());
				}

				connected = true;
				Thread reader = new Thread(() -> readAll(socket), "SocketBase reader");
				reader.setDaemon(true);
				reader.start();
			}
			else if (!active && connected)
			{
				try
				{
					socket.shutdownOutput();
				}
				catch (IOException e)
				{ }
			}//</if>
		}//</sync>
	}//</setActive>

	/*******************************************************************************************
	 * Reader thread body.
	 */
	private void readAll(Socket from)
	{
		byte[] buffer = new byte[8192];

		try
		{
			InputStream in = from.getInputStream();
			int count;
			while ((count = in.read(buffer)) > 0)
			{
				byte[] data = new byte[count];
				System.arraycopy(buffer, 0, data, 0, count);

				synchronized (lock)
				{
					onReceive(data, false);
				}
			}//</loop>
		}
		catch (IOException e)
		{
			// Closed here or reset by the peer: the stream ends
		}//</try-catch>

		synchronized (lock)
		{
			if (socket == from)
			{
				onReceive(EMPTY_BYTES, true);
				closeSocket();
			}
		}//</sync>
	}//</readAll>

	/*******************************************************************************************
	 * Callback for each block of received data; finished marks the end of the stream.
	 */
	public void onReceive(byte[] data, boolean finished)
	{
	}

	/*******************************************************************************************
	 * Write data to the connection.
	 */
	void writeData(byte[] data) throws ComponentException
	{
		synchronized (lock)
		{
			if (!connected)
				throw new ComponentException(302, "Not connected.");

			try
			{
				output.write(data);
				output.flush();
			}
			catch (IOException e)
			{
				throw new ComponentException(303, "Cannot send data: " + e.getMessage());
			}
		}//</sync>
	}//</writeData>

	/*******************************************************************************************
	 * Close the connection.
	 * 
	 * @param  rollback  The run is abandoned: close at once.
	 * @param  graceful  Half-close first and wait (up to the timeout) until the peer has sent
	 *                   all and closed. A connection already half-closed (a finished upload)
	 *                   waits the same way.
	 */
	void disconnect(boolean rollback, boolean graceful) throws ComponentException
	{
		synchronized (lock)
		{
			if (!rollback && connected && (graceful || socket.isOutputShutdown()))
			{
				setActive(false);

				long end = System.currentTimeMillis() + timeout * 1000L;
				try
				{
					while (connected && System.currentTimeMillis() < end)
						lock.wait(100);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}//</if>

			closeSocket();
		}//</sync>
	}//</disconnect>

	private void closeSocket()
	{
		synchronized (lock)
		{
			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{ }
			}//</if>

			socket = null;
			output = null;
			connected = false;
			lock.notifyAll();
		}//</sync>
	}//</closeSocket>
}//</class: SocketBase>
