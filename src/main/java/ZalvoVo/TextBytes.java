package ZalvoVo;

/** Text/byte conversions: the same as {@link Utils}. */
public class TextBytes extends Utils
{
}
