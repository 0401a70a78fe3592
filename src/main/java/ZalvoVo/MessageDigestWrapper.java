package ZalvoVo;

/**
 * The same as {@link DigestUpdater}.
 */
public interface MessageDigestWrapper extends DigestUpdater
{
}
