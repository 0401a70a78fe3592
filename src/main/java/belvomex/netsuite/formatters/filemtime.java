/*
 * Reuses getfilemtime unchanged in a second class and adds no members.
 */
package belvomex.netsuite.formatters;

public class filemtime extends getfilemtime
{

}
