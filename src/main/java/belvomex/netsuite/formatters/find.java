/*
 * Reuses lfind unchanged in a second class and adds no members.
 */
package belvomex.netsuite.formatters;

public class find extends lfind
{

}
