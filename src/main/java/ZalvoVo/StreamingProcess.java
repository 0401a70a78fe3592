package ZalvoVo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/***********************************************************************************************
 * Component running a system command on the remote host. Output of the command arrives on the
 * component's own channel as stdout; stderr can optionally be received through a local
 * listening port.
 */
public class StreamingProcess extends RemoteComponent 
{
	//------------------------------------------------------------------------------------------
	// Data members retaining the directive's properties

	protected static final byte[] nulBytes = Utils.toBytes("\0");

	private byte[] stdinBytes = StreamingProcess.EMPTY_BYTES;

	private boolean enableStderr = true;

	protected String command = "";

	protected String user = "";

	protected String password = "";

	protected String errorText = "";

	protected int maxStdOut = -1;

	protected int maxStdErr = -1;

	private ByteQueue stderrBuffer = new ByteQueue();

	private ByteQueue stdoutBuffer = new ByteQueue();

	/*******************************************************************************************
	 * Construct process directive object with default properties.
	 */
	StreamingProcess(Object lock)
	{
		super(null, lock);

		setInput(stdinBytes);
		channel.setEnabled(true);
    }//</constructor>

	/*******************************************************************************************
	 * Get or set a directive property value.
	 * 
	 * @param param
	 *                Directive property access.
	 * 
	 * @return Current property value converted to a string when reading, otherwise empty.
	 */
	@Override
	protected String accessProperty(PropertyAccess param) throws ComponentException
	{
		if (param.is("EnableStderr"))
		{
			if (param.isGet())
				return "" + isEnableStderr();
			else
				setEnableStderr(param.getBool());
		}
		else if (param.is("StderrPort"))
		{
			if (param.isGet())
				return "" + getStderrPort();
			else
				setStderrPort(param.getInt());
		}
		else if (param.is("MaxStdOut"))
		{
			if (param.isGet())
				return "" + getMaxStdOut();
			else
				setMaxStdOut(param.getInt());
		}
		else if (param.is("MaxStdErr"))
		{
			if (param.isGet())
				return "" + getMaxStdErr();
			else
				setMaxStdErr(param.getInt());
		}
		else
			return super.accessProperty(param);

		return "";
	}//</accessProperty>

	 @Override
	 public void reset() throws ComponentException
	 {
		 start(null);
	 }
	 
	 public void execute(String command) throws ComponentException
	 {
		 start(command);
	 }
	 
	 @Override
	 public void send(byte[] bytes) throws ComponentException
	 {
		 writeInput(bytes);
	 }
	 
	 
	/*******************************************************************************************
	 * Getter method for maxStdOut internal data member.
	 */
	public int getMaxStdOut()
	{
		return maxStdOut;
	}

	/*******************************************************************************************
	 * Setter method for maxStdOut internal data member.
	 */
	public void setMaxStdOut(int maxStdOut)
	{
		this.maxStdOut = maxStdOut;
	}

	/*******************************************************************************************
	 * Getter method for maxStdErr internal data member.
	 */
	public int getMaxStdErr()
	{
		return maxStdErr;
	}

	/*******************************************************************************************
	 * Setter method for maxStdErr internal data member.
	 */
	public void setMaxStdErr(int maxStdErr)
	{
		this.maxStdErr = maxStdErr;
	}

	/*******************************************************************************************
	 * Setter method for enableStderr internal data member.
	 * 
	 * When value of enableStderr is set to false, port value will be also reset to 0.
	 * 
	 * @param value
	 *                New value of enableStderr.
	 * 
	 * @throws ComponentException
	 *                 Invalid state exception.
	 */
	public void setEnableStderr(boolean value) throws ComponentException
	{
		enableStderr = value;

		if (!enableStderr)
		{
			stderrPort = 0;
		}
	}//</setEnableStderr>

	/*******************************************************************************************
	 * Getter method for enableStderr internal data member.
	 */
	public boolean isEnableStderr()
	{
		return enableStderr;
	}

	private int stderrPort;

	public void setStderrPort(int stderrPort) throws ComponentException
	{
		this.stderrPort = stderrPort;
	}

	public int getStderrPort()
	{
		return stderrPort;
	}

	public boolean isIdle()
	{
		return !isBusy();
	}

	/*******************************************************************************************
	 * Getter method for stored std output bytes.
	 */
	public byte[] getStdout()
	{
		return stdoutBuffer.toArray();
	}

	/*******************************************************************************************
	 * Getter method for stored std error bytes.
	 */
	public byte[] getStderr()
	{
		return stderrBuffer.toArray();
	}

	/*******************************************************************************************
	 * Prepare a server socket for a specific port number.
	 */
	private ServerSocket openServerSocket(int port) throws IOException
	{
		ServerSocket result = null;
		InetAddress hostAddr = InetAddress.getByName(getLocalHost());

		try
		{
			// Try to listen on given port using given host address
			result = new ServerSocket(port, 10, hostAddr);
		}
		catch (IOException e)
		{
			// If unsucceeded, listen on the port number only
			result = new ServerSocket(port);
		}

		// Short accept timeout, so the accept thread can check whether it is still needed
		result.setSoTimeout(100);

		return result;
	}//</openServerSocket>

	/*******************************************************************************************
	 * Bind the stderr listener socket, either on the configured port or on the first free port
	 * from 512 upwards (below 1000).
	 */
	private ServerSocket bindServerSocket() throws ComponentException
	{
		ServerSocket result = null;

		if (stderrPort > 0)
		{
			// If port number set in advance, try to use it
			try
			{
				result = openServerSocket(stderrPort);
			}
			catch (IOException e)
			{
				// Port already in use - cannot use it now
			}
		}
		else
		{
			// If port number not set, find a free port on the host
			stderrPort = 512;
			while (stderrPort < 1000)
			{
				try
				{
					result = openServerSocket(stderrPort);
					break;
				}
				catch (IOException e)
				{
					// Try next port number in the loop
					stderrPort++;
				}
			}//</loop: pick next port>
		}//</if>

		// Stop processing if no suitable port was found
		if (result == null)
			throw new ComponentException(5001, "Address is in use in this moment.");

		return result;
	}//</bindServerSocket>

	/*******************************************************************************************
	 * Kill the process and also release the stderr socket connection.
	 */
	@Override
	void disconnect(boolean rollback, boolean graceful) throws ComponentException
	{
		try
		{
			// Call inherited method to stop the system process
			super.disconnect(rollback, graceful);
		}
		finally
		{
			if (!rollback && connection != null)
			{
				try
				{
					// Release the stderr connection
					connection.disconnect(false, graceful);
					connection = null;
				}
				catch (ComponentException e)
				{ }
			}//</if>
		}//</try-finally>

	}//</disconnect>

	/*******************************************************************************************
	 * Set the property values to their defaults.
	 */
	@Override
	void resetDefaults()
	{
		super.resetDefaults();

		command = "";

		if (connection != null)
		{
			try
			{
				connection.disconnect(false, false);
				connection = null;
			}
			catch (ComponentException e)
			{ }
		}//</if>

		stderrPort = 0;

		listener = null;

	}//</resetDefaults>

	/*******************************************************************************************
	 * Getter method for running command (which is running or was just running when the last
	 * error occured).
	 */
	public String getCommand()
	{
		return command;
	}

	private boolean started;

	/*******************************************************************************************
	 * Run a system command. If stderr is enabled, stderr output is received through a local
	 * listening port. A null or empty command resets the directive.
	 * 
	 * If a command is running on the directive, attempting to run another command will produce
	 * an error.
	 * 
	 * @param commandLine
	 *                The system command.
	 * 
	 * @throws ComponentException
	 *                 Command already running error
	 */
	public void start(String commandLine) throws ComponentException
	{
		startProcess(commandLine, false);
	}//</start>

	/*******************************************************************************************
	 * Start the process on the remote host, and wait for completion if wait is set to true.
	 */
	void startProcess(String commandLine, boolean wait) throws ComponentException
	{
		synchronized (lock)
		{
			// Validate command
			if (commandLine == null || commandLine.length() == 0)
			{
				resetDefaults();
				return;
			}//</if>

			// Validate current state
			if (isBusy())
				throw new ComponentException(5002, "Busy performing other action.");

			// Clear results of the previous operation
			clearResult();

			beginOperation();

			// Set internal data values and prepare for new action
			command = commandLine;
			stderrBuffer.clear();
			stdoutBuffer.clear();
			started = false;
			errorText = "";

			// Remember the configured port; a port picked below applies to this run only
			int connectionPort = stderrPort;

			try
			{

				setActive(true);

				// Prepare for stderr port mode - if it was enabled
				if (enableStderr)
				{
					// Bind the stderr listener socket
					ServerSocket runningServerSocket = bindServerSocket();

					// Start accepting the incoming stderr connection
					listener = new AcceptThread(runningServerSocket);
					listener.start();
				}//</if>

				
				setRunning(true);

				// Send the command for execution
				sendCommand(stderrPort + "\0" + user + "\0" + password + "\0" + commandLine
						+ "\0");

				// Perform the command as one complete operation (wait for completion)
				if (wait)
				{
					waitForCompletion();
					command = "";
				}//</if>
			}
			catch (ComponentException e)
			{
				handleError(e);
			}
			finally
			{
				// Restore the port property to its original value
				stderrPort = connectionPort;

				synchronized (lock)
				{
					// If the operation is still set, unset it 
					if (operation != null)
					{
						if (operation.getCode() == 201)
							resetDefaults();
						
						// Unset the current operation
						endOperation();
					}//</if>
				}//</sync>

			}//</try-finally>

		}//</sync>

	}//</startProcess>

	/*******************************************************************************************
	 * Getter method for user name used for process launch.
	 */
	String getUser()
	{
		return user;
	}

	/*******************************************************************************************
	 * Set user name used for process launch.
	 */
	public void setUser(String user)
	{
		this.user = user != null ? user : "";
	}

	/*******************************************************************************************
	 * Getter method for the password used for process launch.
	 */
	String getPassword()
	{
		return password;
	}

	/*******************************************************************************************
	 * Set the password used for process launch.
	 */
	public void setPassword(String password)
	{
		this.password = password != null ? password : "";
	}

	/*******************************************************************************************
	 * Send input data to the process.
	 */
	public void writeInput(byte[] data) throws ComponentException
	{
		writeData(data);
	}//</writeInput>

	/*******************************************************************************************
	 * Getter method for the last occured error text.
	 */
	public String getErrorText()
	{
		return errorText;
	}

	/*******************************************************************************************
	 * Getter method for the stored input bytes.
	 */
	public byte[] getStdin()
	{
		return stdinBytes;
	}

	/*******************************************************************************************
	 * Set the input bytes handed to the process.
	 */
	public void setStdin(byte[] value)
	{
		setStdinSlice(value, 0, value == null ? 0 : value.length);
	}

	/*******************************************************************************************
	 * Set the input bytes from a slice of the given array.
	 * 
	 * @param  data         Holds data to be set, or null to clear.
	 * @param  offset       Start position of the used slice within the source array.
	 * @param  count        Length of the used slice.
	 */
	public void setStdinSlice(byte[] data, int offset, int count)
	{
		synchronized (lock)
		{
			if (data == null)
			{
				// Clear stored data
				this.stdinBytes = NO_DATA;
			}
			else
			{
				// Copy the data
				this.stdinBytes = new byte[count];
				System.arraycopy(data, offset, this.stdinBytes, 0, count);
			}//</if>

			// Set the same bytes also on the socket connection
			setInput(this.stdinBytes);
		}//</sync>
	}//</setStdinSlice>

	/*******************************************************************************************
	 * Callback method used to intercept all stdout data coming in.
	 */
	@Override
	public void onReceive(byte[] data, boolean finished)
	{
		// The first data block starts with a header byte telling whether the command failed
		if (!started)
		{
			started = true;

			int size = data.length;
			if (size > 0)
			{			
				byte[] headerBytes = data;
				
				// Remove the header byte from the results
				data = new byte[size - 1];
				System.arraycopy(headerBytes, 1, data, 0, size - 1);

				// If the header byte is not 0, the rest is an error message
				if (headerBytes[0] != 0)
				{
					errorText = Utils.decodeText(data);
				}//</if>
				
			}//</if>
			
		}//</if>

		
		// Pass the data on to the inherited handling
		super.onReceive(data, finished);

		setRunning(true);
		
		// Append data, depending on size limit
		if (maxStdOut == 0)
		{
			// Capturing disabled
		}
		else
		{
			// Append no more than the size limit allows
			int size = data.length;
			if (maxStdOut != -1)
				size = Math.min(data.length, maxStdOut - stdoutBuffer.size());

			stdoutBuffer.append(data, 0, size);

			if (finished)
			{
				byte[] footer = getTrailer();
				size = footer.length;

				// Add the trailer bytes too (but still under the size limit)
				if (maxStdOut != -1)
					size = Math.min(footer.length, maxStdOut
							- stdoutBuffer.size());

				stdoutBuffer.append(footer, 0, size);
			}//</if>
			
		}//</if>

		// Invoke the callback
		onStdout(data, finished);

	}//</onReceive>

	/*******************************************************************************************
	 * Append data received on the stderr connection to the stderr buffer, within the size limit.
	 */
	public void appendStderr(byte[] data, boolean finished)
	{
		if (maxStdErr == 0)
		{
			// Capturing disabled
		}
		else
		{
			// Append no more than the size limit allows
			int size = data.length;
			if (maxStdErr != -1)
				size = Math.min(data.length, maxStdErr - stderrBuffer.size());

			stderrBuffer.append(data, 0, size);
		}//</if>

	}//</appendStderr>

	/*******************************************************************************************
	 * Callback method for each stdout input data part received from the process.
	 * 
	 * @param data     Data received from the process.
	 * @param finished If true, this is a last stdout data part.
	 */
	public void onStdout(byte[] data, boolean finished)
	{
	}//</onStdout>

	/***********************************************************************************************
	 * Connection on which the process stderr output arrives.
	 */
	class SocketConnection extends SocketComponent
	{
		/*******************************************************************************************
		 * Construct a two-way communication facility based on a given network socket.
		 */
		SocketConnection(Socket newSocket, Object lock)
		{
			super(null, newSocket, lock);
		}//</constructor> 

		/*******************************************************************************************
		 * Callback method used to intercept all stderr data.
		 */
		@Override
		public void onReceive(byte data[], boolean finished)
		{
			// Only the active connection is captured
			if (connection == this)
			{
				appendStderr(data, finished);
			}//</if>
		}//</onReceive>
	
	}//</class: SocketConnection>

	/*******************************************************************************************
	 * Currently active stderr connection.
	 */
	private StreamingProcess.SocketConnection connection = null;

	/*******************************************************************************************
	 * Thread accepting the stderr connection.
	 */
	class AcceptThread extends Thread
	{
		private ServerSocket serverSocket;

		/***************************************************************************************
		 * @param  server  Server socket waiting for the stderr connection.
		 */
		AcceptThread(ServerSocket server)
		{
			serverSocket = server;
		}//</constructor>

		/***************************************************************************************
		 * Main thread method - process incoming "stderr port" connection.
		 */
		@Override
		public void run()
		{
			while (listener == this)
			{
				try
				{
					// Wait for either the connection or a timeout
					Socket socket = serverSocket.accept();

					// Protect component state
					synchronized (lock)
					{
						// Double-check, the listener may have been replaced in the meantime
						if (listener == this)
						{
							// Replace the current connection
							connection = new SocketConnection(socket, lock);

							try
							{
								connection.setActive(true);
							}
							catch (ComponentException e)
							{
								// Ignore the exception
							}//</try-catch>

						}//</if>

					}//</sync>

				}
				catch (InterruptedIOException x)
				{
					// Accept timeout - check again whether still needed
					continue;
				}
				catch (IOException x)
				{
					// Other I/O exception - terminate accept operation
				}//</try-catch>

				// Exit from the loop
				break;

			}//</loop>

			// Release the port
			try
			{
				serverSocket.close();
			}
			catch (IOException e)
			{
			}//</try-catch>

		}//</run>

	}//</class: AcceptThread>

	private AcceptThread listener = null;

}//</class: StreamingProcess>
