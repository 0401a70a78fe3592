/*
 * Reuses getfilename unchanged, returning the last path segment of the value.
 */
package belvomex.netsuite.formatters;

public class filename extends getfilename
{

}
