/*
 * Decompresses a source stream on demand by staging raw bytes in a fixed buffer and feeding them
 * to an InflateBuffer, then returning whatever decoded output it produces. A call to read first
 * drains the decoder's output. Only when the decoder reports it needs input does fill pull the
 * next chunk from the source, and end of source is passed on as endInput. An optional CrcTracker
 * sees every decoded chunk and is compared with crcRequired on close. Subclasses can hook onFinish
 * and use readFooter to collect trailer bytes that follow the compressed data.
 */
package ZalvoVo;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that decompresses data read from the underlying input stream.
 */
public class DecompressInputStream extends InputStream
{
    /**
     * Byte count from the most recent source read in fill; it is negative once the source reports
     * end of stream.
     */
    protected int lastRead;
    protected boolean closed;
    /**
     * Staging area for compressed bytes; only the first lastRead bytes are handed to the decoder
     * on each fill.
     */
    protected byte[] inBuffer;
    /**
     * Stays null unless set elsewhere; when present it accumulates every decoded chunk so close
     * can verify it.
     */
    protected CrcTracker crc;
    protected InputStream source;
    /**
     * False by default, so close leaves the wrapped stream open unless setCloseSource(true) was
     * called.
     */
    protected boolean closeSource;
    /**
     * When true, a fill that yields zero bytes makes read return 0 instead of looping for more
     * input.
     */
    private boolean eofAllowed;
    protected InflateBuffer decoder;
    protected long totalRead;
    /**
     * Reused one-byte target so the single-byte read can delegate to the bulk read without
     * allocating.
     */
    private byte[] singleByte;
    /**
     * Expected CRC value; 0 disables the check in close.
     */
    int crcRequired;
    
    public void setCloseSource(final boolean close) {
        this.closeSource = close;
    }
    
    /**
     * Uses a 4096-byte staging buffer and a fresh decoder.
     */
    public DecompressInputStream(final InputStream input) {
        this.totalRead = 0L;
        this.crc = null;
        this.crcRequired = 0;
        this.singleByte = new byte[1];
        this.closeSource = false;
        this.eofAllowed = false;
        this.source = input;
        this.decoder = new InflateBuffer();
        this.lastRead = 0;
        this.inBuffer = new byte[4096];
        this.closed = false;
    }
    
    /**
     * The caller owns the decoder choice; bufferSize sets how many compressed bytes each fill may
     * request, and a negative size throws when the array is allocated.
     */
    public DecompressInputStream(final InputStream input, final InflateBuffer decoder, final int bufferSize) {
        this.totalRead = 0L;
        this.crc = null;
        this.crcRequired = 0;
        this.singleByte = new byte[1];
        this.closeSource = false;
        this.eofAllowed = false;
        this.source = input;
        this.decoder = decoder;
        this.lastRead = 0;
        this.inBuffer = new byte[bufferSize];
        this.closed = false;
    }
    
    /**
     * Reports only whether more output may come: 1 until the decoder is finished, then 0. It is
     * not a byte count.
     */
    @Override
    public int available() throws IOException {
        if (this.closed) {
            throw new IOException("Input stream was already closed.");
        }
        if (this.decoder.finished()) {
            return 0;
        }
        return 1;
    }
    
    /**
     * A second close returns immediately. If the CRC check throws, closed stays false and the
     * source is not closed.
     */
    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        // The check runs only when both an expected value and a tracker exist.
        if (this.crcRequired != 0 && this.crc != null && this.crcRequired != this.crc.getCrc()) {
            throw new ChecksumException(127, "The CRC checksum is incorrect.");
        }
        // The finish hook runs only if decoding actually reached its end.
        if (this.decoder.finished()) {
            this.onFinish();
        }
        if (this.closeSource) {
            this.source.close();
        }
        this.closed = true;
    }
    
    /**
     * A negative read tells the decoder input has ended; any non-negative count, including 0, is
     * passed on as new input.
     */
    protected int fill() throws IOException {
        this.totalRead += (this.lastRead = this.source.read(this.inBuffer, 0, this.inBuffer.length));
        if (this.lastRead < 0) {
            this.decoder.endInput();
        }
        else if (this.lastRead > -1) {
            this.decoder.setInput(this.inBuffer, 0, this.lastRead);
        }
        return this.lastRead;
    }
    
    /**
     * Masking with 0xFF makes a decoded byte 0xFF return 255 rather than -1, which would signal
     * end of stream.
     */
    @Override
    public int read() throws IOException {
        if (this.read(this.singleByte, 0, 1) > 0) {
            return this.singleByte[0] & 0xFF;
        }
        return -1;
    }
    
    @Override
    public int read(final byte[] buffer, final int offset, final int count) throws IOException {
        if (this.closed) {
            throw new IOException("Input stream was already closed.");
        }
        // Rejects ranges that run past the array, for example offset 10 and count 8 on a 16-byte
        // buffer.
        if (offset < 0 || offset + count > buffer.length) {
            throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
        }
        if (count == 0) {
            return 0;
        }
        // Each pass tries to take output first, and refills input only when the decoder produced
        // nothing.
        while (true) {
            int result = this.decoder.read(buffer, offset, count);
            if (this.crc != null) {
                this.crc.add(buffer, offset, result);
            }
            if (result > 0) {
                return result;
            }
            // No output and a finished decoder means end of the decompressed data.
            if (this.decoder.finished()) {
                return -1;
            }
            // No output while the decoder neither is finished nor wants input is an inconsistent
            // decoder state, reported as code 199.
            if (!this.decoder.needsInput()) {
                throw new ChecksumException(199, "Internal error.");
            }
            try {
                // After end of source, fill calls endInput and the loop retries, so the decoder
                // can flush its last output or report finished.
                if (this.fill() == 0 && this.eofAllowed) {
                    return 0;
                }
                continue;
            }
            catch (ChecksumException e) {
                if (result > 0) {
                    return result;
                }
                throw e;
            }
        }
    }
    
    /**
     * Discards data through read in chunks of at most 1000 bytes, so the CRC still sees skipped
     * bytes. For example, skip(2500) reads 1000, 1000 and then 500, and returns 2500. It returns
     * less if the data ends first.
     */
    @Override
    public long skip(long count) throws IOException {
        final long before = count;
        int done = 0;
        byte[] buffer = new byte[1000];
        while ((done = this.read(buffer, 0, (int)((count > 1000L) ? 1000L : count))) > 0 && (count -= done) != 0L) {}
        return before - count;
    }
    
    /**
     * Lets callers with non-blocking sources receive 0 from read when no compressed bytes arrived.
     */
    public void setEofAllowed(final boolean allowed) {
        this.eofAllowed = allowed;
    }
    
    /**
     * No-op hook for subclasses, invoked from close only when the decoder has finished.
     */
    protected void onFinish() throws IOException {
    }
    
    /**
     * First takes up to len bytes the decoder still holds past the compressed data. The rest is
     * read byte by byte from the source, each adding to totalRead. For example, with len 8 and 3
     * buffered bytes, 5 bytes come from the source. End of source or an IOException becomes
     * ChecksumException 127.
     */
    protected byte[] readFooter(final int len) throws ChecksumException {
        final byte[] buffer = new byte[len];
        final byte[] decoded = this.decoder.remainingInput(len);
        System.arraycopy(decoded, 0, buffer, 0, decoded.length);
        if (decoded.length < len) {
            try {
                for (int i = decoded.length; i < len; ++i) {
                    final int b = this.source.read();
                    ++this.totalRead;
                    if (b == -1) {
                        throw new ChecksumException(127, "The footer is truncated or absent.");
                    }
                    buffer[i] = (byte)b;
                }
            }
            catch (IOException e) {
                throw new ChecksumException(127, "The footer is truncated or absent.");
            }
        }
        return buffer;
    }
}
