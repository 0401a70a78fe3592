package ZalvoVo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;

/***********************************************************************************************
 * Component talking to a remote host over one TCP connection: it connects to the host's port,
 * sends commands and data, and receives either raw data or lines ended by the end-of-line bytes.
 * Actions run one at a time; all state is guarded by the shared lock.
 */
public class RemoteComponent extends SocketBase
{
	static final byte[] NO_DATA = EMPTY_BYTES;

	/** End-of-line bytes of line mode. */
	final byte[] lineTerminator = Utils.toBytes("\n");

	/** End-of-line bytes of raw mode (no lines). */
	final byte[] rawTerminator = EMPTY_BYTES;

	/*******************************************************************************************
	 * The running action; its code turns 201 when it is interrupted.
	 */
	static class Operation
	{
		private int code;

		int getCode()
		{
			return code;
		}
	}//</class: Operation>

	Operation operation;

	/*******************************************************************************************
	 * Whether received data is taken in; while disabled the reader waits.
	 */
	class Channel
	{
		private boolean enabled = true;

		void setEnabled(boolean enabled)
		{
			synchronized (lock)
			{
				this.enabled = enabled;
				lock.notifyAll();
			}
		}
	}//</class: Channel>

	final Channel channel = new Channel();

	String localPath = "";

	String lastLine = "";

	DataFormatException pendingError;

	private String host = "";

	private int remotePort = 512;

	private byte[] input = EMPTY_BYTES;

	private byte[] eol = EMPTY_BYTES;

	private ByteQueue lineBuffer = new ByteQueue();

	private ArrayDeque<String> lines = new ArrayDeque<String>();

	private long lastActivity;

	/*******************************************************************************************
	 * @param  listener  Object the component works for, may be null.
	 * @param  lock      Shared monitor.
	 */
	RemoteComponent(Object listener, Object lock)
	{
		super(listener, null, lock);
	}//</constructor>

	/*******************************************************************************************
	 * Get or set a property by name.
	 */
	protected String accessProperty(PropertyAccess param) throws ComponentException
	{
		if (param.is("RemotePort"))
		{
			if (param.isGet())
				return "" + getRemotePort();
			else
				setRemotePort(param.getInt());
		}
		else if (param.is("Timeout"))
		{
			if (param.isGet())
				return "" + timeout;
			else
				timeout = param.getInt();
		}
		else
			throw new ComponentException(204, "Unknown property.");

		return "";
	}//</accessProperty>

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host != null ? host : "";
	}

	public int getRemotePort()
	{
		return remotePort;
	}

	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	/*******************************************************************************************
	 * Local address of the connection, or null when not connected.
	 */
	String getLocalHost()
	{
		Socket s = socket;
		return s == null ? null : s.getLocalAddress().getHostAddress();
	}

	String getLocalFilePath()
	{
		return localPath;
	}

	public void setLocalFilePath(String localPath)
	{
		this.localPath = localPath != null ? localPath : "";
	}

	/*******************************************************************************************
	 * Connect to the host's port. Port 514 (rsh) takes the connection from a reserved local
	 * port (512-1023), as the server requires.
	 */
	@Override
	Socket connect() throws IOException
	{
		if (host.length() == 0)
			throw new IOException("No remote host.");

		InetSocketAddress address = new InetSocketAddress(host, remotePort);
		for (int localPort = 1023; remotePort == 514 && localPort >= 512; localPort--)
		{
			Socket result = new Socket();
			try
			{
				result.bind(new InetSocketAddress(localPort));
				result.connect(address, timeout * 1000);
				return result;
			}
			catch (IOException e)
			{
				result.close();
			}
		}//</loop: pick a reserved port>

		Socket result = new Socket();
		result.connect(address, timeout * 1000);
		return result;
	}//</connect>

	public void reset() throws ComponentException
	{
		resetDefaults();
	}

	public void send(byte[] bytes) throws ComponentException
	{
		writeData(bytes);
	}

	/*******************************************************************************************
	 * Whether a connection (a remote run) is open.
	 */
	public boolean isBusy()
	{
		return connected;
	}

	/*******************************************************************************************
	 * Close the connection and set the properties to their defaults.
	 */
	void resetDefaults()
	{
		disconnect(true, false);
		setEol(rawTerminator);
		clearResult();
	}

	void clearResult()
	{
		synchronized (lock)
		{
			pendingError = null;
			lastLine = "";
			lineBuffer.clear();
			lines.clear();
		}
	}

	void beginOperation()
	{
		operation = new Operation();
	}

	void endOperation()
	{
		synchronized (lock)
		{
			operation = null;
			lock.notifyAll();
		}
	}

	void beginAction()
	{
		beginOperation();
	}

	void endAction()
	{
		endOperation();
	}

	/*******************************************************************************************
	 * Interrupt the running action: close the connection at once.
	 */
	void interruptAction() throws ComponentException
	{
		synchronized (lock)
		{
			if (operation != null)
				operation.code = 201;
			disconnect(true, false);
		}
	}

	void setConnected(boolean connected) throws ComponentException
	{
		setActive(connected);
	}

	void shutdown(boolean rollback, boolean graceful) throws ComponentException
	{
		disconnect(rollback, graceful);
	}

	/*******************************************************************************************
	 * Record the first error of the action.
	 */
	void reportError(Exception e)
	{
		synchronized (lock)
		{
			if (pendingError == null)
				pendingError = e instanceof DataFormatException ? (DataFormatException)e
						: new DataFormatException(300, Asn1Exception.getErrorMessage(e));
		}
	}

	void handleError(ComponentException e) throws ComponentException
	{
		reportError(e);
		throw e;
	}

	/*******************************************************************************************
	 * Mark activity now: the timeout counts from the last activity.
	 */
	void setRunning(boolean running)
	{
		if (running)
			lastActivity = System.currentTimeMillis();
	}

	void setReceiving(boolean receiving)
	{
		channel.setEnabled(receiving);
	}

	/*******************************************************************************************
	 * Set the bytes sent after each command (its input).
	 */
	void setInput(byte[] data)
	{
		input = data != null ? data : EMPTY_BYTES;
	}

	/*******************************************************************************************
	 * Send a command, then the input.
	 */
	void sendCommand(String command) throws ComponentException
	{
		writeData(Utils.toBytes(command));
		if (input.length > 0)
			writeData(input);
	}

	/*******************************************************************************************
	 * Set the end-of-line bytes: empty for raw data, else received data is split into lines.
	 */
	void setEol(byte[] eol)
	{
		synchronized (lock)
		{
			this.eol = eol != null ? eol : EMPTY_BYTES;
		}
	}

	/*******************************************************************************************
	 * Send data and wait for the next line; it is left in lastLine.
	 */
	void sendAndReadLine(byte[] data) throws ComponentException
	{
		synchronized (lock)
		{
			send(data);
			setRunning(true);
			while (lines.isEmpty())
			{
				if (!connected)
					throw new ComponentException(304, "Connection closed by the remote host.");
				waitForActivity();
			}
			lastLine = lines.poll();
		}//</sync>
	}//</sendAndReadLine>

	/*******************************************************************************************
	 * Wait until the connection is closed.
	 */
	void waitForCompletion() throws ComponentException
	{
		synchronized (lock)
		{
			while (connected)
				waitForActivity();
		}
	}

	/*******************************************************************************************
	 * Wait on the lock for news; after the timeout without activity, close the connection.
	 */
	private void waitForActivity() throws ComponentException
	{
		long left = lastActivity + timeout * 1000L - System.currentTimeMillis();
		if (left <= 0)
		{
			disconnect(true, false);
			throw new ComponentException(305, "Timeout.");
		}

		try
		{
			lock.wait(left);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new ComponentException(306, "Interrupted.");
		}
	}//</waitForActivity>

	/*******************************************************************************************
	 * Send the given part of a file, then the end byte (rcp's "\0").
	 * 
	 * @param  path     Local file.
	 * @param  mode     2: the whole file (other modes are not used).
	 * @param  endMode  1: send a zero byte at the end.
	 * @param  close    Close the connection afterwards.
	 */
	void sendFile(String path, int mode, int endMode, boolean close) throws DataFormatException
	{
		try (InputStream in = new FileInputStream(path))
		{
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0)
			{
				byte[] data = new byte[count];
				System.arraycopy(buffer, 0, data, 0, count);
				writeData(data);
				setRunning(true);
			}
		}
		catch (IOException e)
		{
			throw new DataFormatException(304, "Cannot read file \"" + path + "\".");
		}

		if (endMode == 1)
			writeData(new byte[1]);
		if (close)
			setActive(false);
	}//</sendFile>

	/*******************************************************************************************
	 * Trailer bytes closing a stream (none on a TCP connection).
	 */
	byte[] getTrailer()
	{
		return EMPTY_BYTES;
	}

	@Override
	public void onReceive(byte[] data, boolean finished)
	{
		while (!channel.enabled && connected)
		{
			try
			{
				lock.wait();
			}
			catch (InterruptedException e)
			{
				return;
			}
		}

		setRunning(true);
		onData(data, finished);
		lock.notifyAll();
	}//</onReceive>

	/*******************************************************************************************
	 * Callback for received data; in line mode it splits the data into lines.
	 */
	public void onData(byte[] data, boolean finished)
	{
		if (eol.length == 0)
			return;

		for (byte b : data)
		{
			lineBuffer.write(b);
			byte[] line = lineBuffer.toArray();
			if (endsWith(line, eol))
			{
				lines.add(Utils.decodeText(java.util.Arrays.copyOf(line, line.length - eol.length)));
				lineBuffer.clear();
			}
		}//</loop>
	}//</onData>

	private static boolean endsWith(byte[] data, byte[] end)
	{
		if (data.length < end.length)
			return false;
		for (int i = 0; i < end.length; i++)
			if (data[data.length - end.length + i] != end[i])
				return false;
		return true;
	}

	public void onDebug(int level, String data)
	{
	}

	public void onFileInfo(String fileName, int fileSize, String modtime, String sessionError)
	{
	}

	public void onStatus(int statusCode, String statusText)
	{
	}
}//</class: RemoteComponent>
