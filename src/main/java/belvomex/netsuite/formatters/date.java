/*
 * Reuses the now formatter unchanged under this name, adding no members.
 */
package belvomex.netsuite.formatters;

public class date extends now
{}
