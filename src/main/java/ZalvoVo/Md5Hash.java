/*
 * Passes the MD5 algorithm name and given bytes, or null, to DigestBase.
 */
package ZalvoVo;

/**
 * MD5 digest.
 */
public class Md5Hash extends DigestBase {

    public Md5Hash() throws CryptoException {
        this(null);
    }

    public Md5Hash(byte[] bytes) throws CryptoException {
        super("MD5", bytes);
    }
}
