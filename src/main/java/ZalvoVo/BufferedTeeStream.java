/*
 * Copies each written byte range to an optional output stream and an optional digest; either may
 * be null and is then skipped. Before new data, the first count bytes held in buffer go out first
 * and count resets. Flush and close drain that way through a zero-length write, and close closes
 * the underlying stream only after setCloseOnClose(true).
 */
package ZalvoVo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class BufferedTeeStream implements OutputStreamWrapper
{	
	Vector columnsBuffer = new Vector();
	Vector rowsBuffer = new Vector();
	
	long bytesWritten = 0;
	private OutputStream out;
	private MessageDigestWrapper digest;
	byte[] buffer = new byte[1000];
	int count = 0;
	private boolean closeOnClose = false;
	
	public void setCloseOnClose(boolean close)
	{
		this.closeOnClose = close;
	}
	
	public BufferedTeeStream(OutputStream out, MessageDigestWrapper digest)
	{
        this.out = out;
        this.digest = digest;
	}
	
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (count != 0) {
			if (out != null)
				out.write(buffer, 0, count);
			if (digest != null)
				digest.update(buffer, 0, count);
			count = 0;
		}
		// A zero-length call only drains the pending bytes, so flush and close can pass a null
		// array without it being touched.
		if (len == 0) {
			return;
		}
		if (out != null)
			out.write(b, off, len);
		if (digest != null)
			digest.update(b, off, len);
		return;
	}
	
	public void flush() throws IOException 
	{
		write(null,0,0);
		if (out != null)
        	out.flush();
	}

	public void close() throws IOException 
	{
		write(null,0,0);
		if (out != null && closeOnClose)
        	out.close();
	}
}
