/*
 * Adds nothing of its own, and all behaviour comes from lsplit.
 */
package belvomex.netsuite.formatters;

public class split extends lsplit {
}
