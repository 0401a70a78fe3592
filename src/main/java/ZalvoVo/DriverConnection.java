package ZalvoVo;

/**
 * A connection the driver's statements run on (ConnectionCore).
 */
public interface DriverConnection {
}
