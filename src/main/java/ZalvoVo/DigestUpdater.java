package ZalvoVo;

/**
 * Takes the bytes a digest is computed over, e.g. <code>MessageDigest::update</code>.
 */
public interface DigestUpdater {

  void update(byte[] b, int o, int l);
}
