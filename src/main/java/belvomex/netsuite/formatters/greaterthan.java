/*
 * Exposes the isgreater comparison under the alternate name greaterthan, unchanged.
 */
package belvomex.netsuite.formatters;

public class greaterthan extends isgreater
{

}
