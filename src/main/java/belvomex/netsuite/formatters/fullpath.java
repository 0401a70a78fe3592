/*
 * Exposes the getfullpath formatter under a second name, adding no behavior.
 */
package belvomex.netsuite.formatters;

public class fullpath extends getfullpath
{

}
