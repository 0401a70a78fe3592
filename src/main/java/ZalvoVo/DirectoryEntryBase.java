package ZalvoVo;

/*******************************************************************************
 * Base of the directory entry objects.
 */
public class DirectoryEntryBase implements Cloneable {
	public static final byte[] EMPTY_VALUE = new byte[0];
}
