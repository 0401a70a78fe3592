/*
 * Alias for divide; it inherits all of divide's parsing and division unchanged.
 */
package belvomex.netsuite.formatters;

public class div extends divide { }
