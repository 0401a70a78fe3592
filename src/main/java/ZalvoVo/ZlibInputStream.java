/*
 * Decompresses a zlib stream. It validates the two-byte zlib header, lets the parent class inflate
 * the deflate data, and checks the Adler-32 trailer at the end. The header is read in the
 * constructor, or on the first read when that is deferred. Every decompressed byte returned by
 * read feeds the running checksum, which onFinish compares with the four trailer bytes.
 */
package ZalvoVo;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends DecompressInputStream {

    private static int CHECKSUM_SIZE = 4;
    private boolean headerParsed = false;
    private Adler32Checksum checksum = new Adler32Checksum();

    public ZlibInputStream(InputStream source) throws IOException {
        this(source, true);
    }

    public ZlibInputStream(InputStream source, boolean readHeaderNow)
            throws IOException {
        super(source, new InflateBuffer(), 4096);
        if (readHeaderNow) {
            readZlibHeader();
        }
    }

    private void readZlibHeader() throws IOException {
        int cmf = source.read();
        if (cmf == -1) {
            throw new IOException("The ZLIB header is invalid.");
        }
        int flg = source.read();
        if (flg == -1) {
            throw new IOException("The ZLIB header is invalid.");
        }
        // Example: header bytes 0x78 0x9C pass every check. The method nibble is 8, CMF 120 is at
        // most 127, flag bit 32 is clear, and 0x789C = 30876 = 31 × 996.
        if ((cmf & 0x0F) != 8) {
            throw new IOException(
                    "Unsupported compression algorithm, or stream is not in zlib format.");
        }
        // A CMF above 127 means a window-size field above 7, that is, a window larger than 32 KB.
        if (cmf > 127) {
            throw new IOException("Unsupported LZ77 window size.");
        }
        if ((flg & 32) == 32) {
            throw new IOException("Dictionaries are not supported.");
        }
        if (((cmf << 8) + flg) % 31 != 0) {
            throw new IOException("FCHECK value is incorrect.");
        }
        // The two header bytes are read from source directly, so they are added to totalRead here.
        totalRead += 2L;
        headerParsed = true;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!headerParsed) {
            readZlibHeader();
        }
        int count = super.read(buffer, offset, length);
        if (count > 0) {
            checksum.update(buffer, offset, count);
        }
        return count;
    }

    @Override
    protected void onFinish() throws IOException {
        // Compares the four trailer bytes, in order, with the computed checksum bytes; any
        // mismatch throws a ChecksumException.
        byte[] buffer = readFooter(CHECKSUM_SIZE);
        byte[] checksum = this.checksum.getBytes();
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] != checksum[i]) {
                throw new ChecksumException(127,
                        "The Adler-32 checksum is incorrect.");
            }
        }
    }

}
