package ZalvoVo;

/**
 * An object that its callers synchronize on.
 */
public interface Lockable {
}
