/*
 * Forwards each written byte range to an optional output stream and an optional digest updater, so
 * the stream and the digest receive the same bytes in the same order. Before any new data, the
 * bytes held in the internal buffer are drained to both targets. Flush and close reuse write with
 * a zero length to force that drain.
 */
package ZalvoVo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * <p>Writes data to an optional output stream and an optional digest updater.
 * Any bytes pending in the internal buffer are written out first.</p>
 */
public class OutputBuffer implements ByteSink {

  Vector buffers = new Vector();
  Vector marks = new Vector();
  long byteCount = 0;
  private OutputStream out;
  private DigestUpdater updater;
  byte[] buffer = new byte[1000];
  int bufferLength = 0;
  private boolean closeOnFinish = false;

  public void setCloseOnFinish(boolean v) {
    closeOnFinish = v;
  }

  public OutputBuffer(OutputStream out, DigestUpdater updater) {
    this.out = out;
    this.updater = updater;
  }

  public void write(byte[] b, int o, int l) throws IOException {
    if (bufferLength != 0) {
      if (this.out != null) {
        out.write(this.buffer, 0, this.bufferLength);
      }
      if (this.updater != null) {
        this.updater.update(this.buffer, 0, this.bufferLength);
      }
      this.bufferLength = 0;
    }
    // A zero length only drains the buffer, which lets flush and close pass a null array.
    if (l == 0) {
      return;
    }
    if (this.out != null) {
      out.write(b, o, l);
    }
    if (this.updater != null) {
      this.updater.update(b, o, l);
    }
  }

  public void flush() throws IOException {
    write(null, 0, 0);
    if (this.out != null) {
      out.flush();
    }
  }

  public void close() throws IOException {
    write(null, 0, 0);
    // The wrapped stream is closed only when setCloseOnFinish(true) was called; otherwise close
    // just drains.
    if (this.out != null && this.closeOnFinish) {
      out.close();
    }
  }
}
