package ZalvoVo;

/**
 * SHA-1 digest.
 */
public class Sha1Digest extends DigestBase {

    public Sha1Digest() throws CryptoException {
        super("SHA1", null);
    }
}
