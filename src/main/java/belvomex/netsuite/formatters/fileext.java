/*
 * Reuses getfileext unchanged in a second class and adds no members.
 */
package belvomex.netsuite.formatters;

public class fileext extends getfileext
{

}
