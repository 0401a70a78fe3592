/*
 * Runs a remote copy command as a child process and drives its line-based handshake to download a
 * remote file into a local file or upload a local file. Callers set the remote and local paths,
 * then start a download or upload; runAction guards against overlapping actions under the shared
 * lock and always cleans up in its finally block. During a download, onData writes incoming bytes
 * to the local stream until the size announced by the remote side is used up. Stderr output is
 * kept in responseBuffer so protocol errors can quote it, and debug, file-info and status events
 * go to an optional TransferListener.
 */
package ZalvoVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScpClient extends StreamingProcess
{
    /**
     * Permission text placed right after "C" in the upload header line, so "0600" gives a header
     * beginning "C0600 ".
     */
    private String filePermissions = "0600";
    /**
     * Bytes still due from the remote side during a download; -1 means the handshake is still in
     * progress and incoming data goes to the superclass instead of the file.
     */
    private int expectedBytes = 0;
    private String remoteFile = "";
    private String remoteDirectory = "";
    private ByteStringBuffer responseBuffer = new ByteStringBuffer();
    private FileOutputStream localStream = null;
    private int protocol = 0;
    private int actionCode = 0;
    private TransferListener transferListener = null;

    /**
     * The listener is kept only when it implements TransferListener; any other object leaves event
     * forwarding off.
     */
    public ScpClient(Object listener, Object lock)
    {
        super(lock);

        if (listener instanceof TransferListener)
        {
            this.transferListener = ((TransferListener)listener);
        }
    }

    public void bindServerSocket()
        throws DataFormatException
    {
        performAction(1);
    }

    public void download()
        throws DataFormatException
    {
        performAction(1);
    }

    public String getFilePermissions()
    {
        return this.filePermissions;
    }

    /**
     * A null value is stored as an empty string, so the upload header would carry no permission
     * digits after "C".
     */
    public void setFilePermissions(String permissions)
        throws DataFormatException
    {
        if (permissions != null)
        {
            this.filePermissions = permissions;
        }
        else
        {
            this.filePermissions = "";
        }
    }

    public String getRemoteFile()
    {
        return this.remoteFile;
    }

    public void setRemoteFile(String remoteFile)
        throws DataFormatException
    {
        if (remoteFile != null)
        {
            this.remoteFile = remoteFile;
        }
        else
        {
            this.remoteFile = "";
        }
    }

    public String getLocalFile()
    {
        return super.getLocalFilePath();
    }

    public void setLocalFile(String localFile)
    {
        super.setLocalFilePath(localFile);
    }

    public String getRemoteDirectory()
    {
        return this.remoteDirectory;
    }

    /**
     * Stored as given, with no null-to-empty substitution like the other setters.
     */
    public void setRemoteDirectory(String remoteDirectory)
    {
        this.remoteDirectory = remoteDirectory;
    }

    public int getProtocol()
    {
        return this.protocol;
    }

    /**
     * Maps protocol 0 to remote port 512 and 1 to port 514; any other value throws error 202 and
     * leaves the stored protocol unchanged.
     */
    public void openServerSocket(int protocol)
        throws DataFormatException
    {
        switch (protocol)
        {
            case 0:
                super.setRemotePort(512);
                break;
            case 1:
                super.setRemotePort(514);
                break;
            default:
                throw new DataFormatException(202, "Invalid protocol.");
        }

        this.protocol = protocol;
    }

    public boolean isActionIdle()
    {
        return this.actionCode == 0;
    }

    public void performAction(int actionCode)
        throws DataFormatException
    {
        runAction(actionCode);
    }

    private void runAction(int actionCode)
        throws DataFormatException
    {
        // Action code 0 does not start anything; it only asks the superclass to interrupt the
        // running action.
        if (actionCode == 0)
        {
            super.interruptAction();
            return;
        }

    	synchronized(super.lock) {

	        // Checking and setting actionCode inside the same lock keeps two threads from both
	        // starting an action; a second caller gets error 305.
	        if (this.actionCode != 0)
	        {
	            throw new DataFormatException(305, "Busy performing current action.");
	        }
	        super.beginAction();
	        this.actionCode = actionCode;
    	}
        // Errors from the try block go to reportError instead of propagating; the one left in
        // pendingError is thrown only after cleanup has run.
        DataFormatException lastError = null;
        try
        {
            if (super.getLocalFilePath().length() == 0)
            {
                throw new DataFormatException(306, "A valid local file is required for this operation.");
            }

            if (this.remoteFile.length() == 0)
            {
                throw new DataFormatException(307, "A valid remote file is required for this operation.");
            }

            this.responseBuffer.clear();
            setEol(super.lineTerminator);
            // Marks the handshake phase so onData hands handshake replies to the superclass and
            // writes nothing to the file yet.
            this.expectedBytes = -1;

            switch (actionCode)
            {
                case 1:
                    startProcess("rcp -f " + quoteArgument(this.remoteFile), false);
                    sendAndReadLine(super.nulBytes);

                    // A reply starting with "D" is answered with one more NUL so the file line
                    // that follows can be read.
                    if (lastLine.startsWith("D"))
                    {
                        sendAndReadLine(super.nulBytes);
                    }

                    if (!lastLine.startsWith("C"))
                    {
                        // A reply starting with the \001 byte is quoted as is; otherwise the
                        // stderr text gathered by appendStderr is used.
                        String err = "RCP protocol error. " + (lastLine.startsWith("\001") ? lastLine : this.responseBuffer.getText());

                        throw new DataFormatException(311, err);
                    }

                    // the file size sits between the first and second space of the C line
                    int space1 = lastLine.indexOf(' ');
                    // For "C0644 1234 name", space1 is 5 and space2 is 10, giving "1234"; a line
                    // with no second space makes space2 -1, substring throws, and error 311
                    // follows.
                    int space2 = lastLine.indexOf(' ', space1 + 1);
                    try
                    {
                        this.expectedBytes = Integer.parseInt(lastLine.substring(space1 + 1, space2));
                    }
                    catch (Exception ex) {
                        throw new DataFormatException(311, "RCP protocol error. Invalid server response");
                    }

                    try
                    {
                        this.localStream = new FileOutputStream(super.getLocalFilePath());
                    }
                    catch (IOException ex)
                    {
                        throw new DataFormatException(304, "Cannot write to file \"" + super.getLocalFilePath() + "\".");
                    }

                    // Switching to the raw terminator and sending a NUL asks for the file bytes,
                    // which then arrive through onData until waitForCompletion returns.
                    setEol(super.rawTerminator);
                    send(super.nulBytes);
                    setReceiving(true);
                    waitForCompletion();

                    break;
                case 2:
                    startProcess("rcp -t " + quoteArgument(this.remoteFile), false);

                    File file = new File(super.localPath);
                    if (!file.exists())
                    {
                        throw new DataFormatException(305, "Could not open file \"" + super.localPath + "\".");
                    }

                    setEol(super.nulBytes);
                    // Reply lines now end at a NUL byte, so an accepted header yields an empty
                    // lastLine; a header looks like "C0600 2048 report.txt\n", using only the
                    // remote file's name.
                    sendAndReadLine(TextBytes.toBytes("C" + this.filePermissions + " " + file.length() + " " + new File(this.remoteFile).getName() + "\n"));

                    if (lastLine.length() > 0)
                    {
                        throw new DataFormatException(311, "RCP protocol error. " + lastLine + ".");
                    }
                    sendFile(super.localPath, 2, 1, false);

                    setConnected(false);

                    break;
            }
        }
        catch (DataFormatException ex)
        {
            reportError(ex);
        }
        finally
        {
            // Error text gathered by the superclass during the transfer is reported as a protocol
            // error even when no exception was thrown.
            if (this.errorText.length() > 0)
            {
                reportError(new DataFormatException(311, "RCP protocol error. " + this.errorText + "."));
            }

            synchronized(super.lock)
            {
	            if (this.localStream != null)
	            {
	                try
	                {
	                    this.localStream.close();
	                }
	                catch (IOException ex) {
	                    reportError(new DataFormatException(304, "Cannot write to local file."));
	                }
	            }

	            // Captured inside the lock before shutdown and endAction, then thrown outside it
	            // so the lock is released first.
	            lastError = pendingError;

	            shutdown(false, false);
	            this.actionCode = 0;
	            endAction();
            }

            if (lastError != null)
            {
                throw lastError;
            }
        }
    }

    private static String quoteArgument(String value)
    {
        // Each single quote becomes '\'' so it closes the quoted text, adds an escaped quote and
        // reopens it: it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public void onDebug(int level, String data)
    {
        if (this.transferListener != null)
            this.transferListener.onDebug(level, data);
    }

    @Override
    public void onFileInfo(String fileName, int fileSize, String modtime, String sessionError)
    {
        // The session error argument is not passed on to the listener.
        if (this.transferListener != null)
            this.transferListener.onFileInfo(fileName, fileSize, modtime);
    }

    @Override
    public void onStatus(int statusCode, String statusText)
    {
        if (this.transferListener != null)
            this.transferListener.onStatus(statusCode, statusText);
    }

    @Override
    public void onData(byte[] data, boolean eof)
    {
        if (this.expectedBytes == -1) {
            super.onData(data, eof);
            return;
        }
        try
        {
            // Writes no more than the remaining expected count, so with 40 bytes left a 50-byte
            // chunk writes 40.
            this.localStream.write(data, 0, Math.min(data.length, this.expectedBytes));
        }
        catch (IOException ioex)
        {
            reportError(new DataFormatException(304, "Cannot write to file."));

            try { shutdown(false, false); } catch (DataFormatException ignored) {  }

            return;
        }

        // Subtracts the full chunk length, so the 50-byte chunk above leaves -10, which still ends
        // the transfer.
        this.expectedBytes -= data.length;

        if (this.expectedBytes <= 0)
        {
            try
            {
                // A final NUL acknowledges the completed file before disconnecting; failures of
                // either step are ignored.
                send(super.nulBytes);
            }
            catch (DataFormatException ex) {
            }
            try {
                setConnected(false);
            }
            catch (DataFormatException ex)
            {
            }
        }
    }

    @Override
    public void appendStderr(byte[] data, boolean eof)
    {
        this.responseBuffer.append(data);
    }
}
