package ZalvoVo;

/**
 * The cache of a connector.
 */
public class CacheStore {
}
