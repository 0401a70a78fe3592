package ZalvoVo;

/**
 * The same as {@link ByteSink}.
 */
public interface OutputStreamWrapper extends ByteSink
{
}
