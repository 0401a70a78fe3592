package ZalvoVo;

/**
 * Reads the fields of an SSH key blob.
 */
interface KeyReader
{
	byte[] readBytes();
}
