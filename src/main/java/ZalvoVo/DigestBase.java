/*
 * Wraps a java.security.MessageDigest behind the Digest interface. It counts the bytes fed in and
 * keeps the last finished hash in digest. Callers can stream data through update and then call
 * finish. They can also use the digest, digestRange and digestStream helpers, which reset first so
 * that each result covers only their own input. The create factory picks a subclass by algorithm
 * name.
 */
package ZalvoVo;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

abstract class DigestBase implements Digest {

    /**
     * Bytes passed to update since the last reset.
     */
    protected int processedCount = 0;
    protected byte[] digest = new byte[0];
    protected int bufferLength = 0;
    private MessageDigest messageDigest;

    /**
     * If the algorithm can't be obtained from the installed providers, a CryptoException is
     * thrown. When data is non-null it is hashed at once, so getDigest holds its hash right after
     * construction.
     */
    protected DigestBase(String algorithm, byte[] data) throws CryptoException {
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
            throw new CryptoException("Hash algorithm " + algorithm
                    + " is not supported.");
        }
        if (data != null) {
            digest(data);
        }
    }

    /**
     * Only the exact, case-sensitive names "SHA1" and "MD5" are accepted; names such as "sha1" or
     * "SHA-1" throw.
     */
    public static DigestBase create(String algorithm) throws CryptoException {
        if (algorithm.equals("SHA1")) {
            return new Sha1Digest();
        }
        if (algorithm.equals("MD5")) {
            return new Md5Hash();
        }
        throw new CryptoException("Hash algorithm " + algorithm
                + " is not supported.");
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public byte[] getDigest() {
        return digest;
    }

    public int updateCopy(byte[] buffer, int offset, int size,
                          byte[] destinationBuffer, int destinationOffset)
            throws CryptoException {
        update(buffer, offset, size);
        System.arraycopy(buffer, offset, destinationBuffer, destinationOffset,
                size);
        return size;
    }

    public byte[] digestWith(byte[] buffer, int offset, int size)
            throws CryptoException {
        update(buffer, offset, size);
        digest = finish();
        byte[] copy = new byte[size];
        System.arraycopy(buffer, offset, copy, 0, size);
        return copy;
    }

    public void reset() throws CryptoException {
        messageDigest.reset();
        processedCount = 0;
    }

    public byte[] digest(byte[] buffer) throws CryptoException {
        return digestRange(buffer, 0, buffer.length);
    }

    /**
     * Resetting first discards any partial update state, so the hash covers exactly count bytes
     * from offset. A clone is returned so that callers can't change the stored digest.
     */
    public byte[] digestRange(byte[] buffer, int offset, int count)
            throws CryptoException {
        reset();
        update(buffer, offset, count);
        digest = finish();
        return digest.clone();
    }

    public byte[] digestStream(InputStream inputStream) throws CryptoException, IOException {
        reset();
        byte[] buffer = new byte[32768];
        int offset = 0;
        int byteCount;
        // Reads up to 32 KB at a time until read returns 0 or -1. offset stays 0, so each chunk
        // overwrites the start of the buffer before it is hashed.
        while ((byteCount = inputStream.read(buffer, offset, buffer.length)) > 0) {
            update(buffer, offset, byteCount);
        }
        digest = finish();
        return digest.clone();
    }

    protected void update(byte[] buffer, int offset, int size)
            throws CryptoException {
        messageDigest.update(buffer, offset, size);
        processedCount += size;
    }

    protected byte[] finish() throws CryptoException {
        return messageDigest.digest();
    }

}
