package ZalvoVo;

/**
 * Reads the named values of a metadata row.
 */
public interface ItemReader
{
	String getValue(String name);
}
