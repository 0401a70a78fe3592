/*
 * Reuses getfilesize unchanged, returning the byte length of the named file.
 */
package belvomex.netsuite.formatters;

public class filesize extends getfilesize
{

}
