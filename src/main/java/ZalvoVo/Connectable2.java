package ZalvoVo;

/**
 * A connection the driver's statements run on (Connection2).
 */
public interface Connectable2 {
}
