package ZalvoVo;

/**
 * Reads the fields of an SSH key blob.
 */
interface KeyReader
{
	int readInt();

	String readString();

	byte[] readBytes();
}
