/*
 * Alias for getfilectime; it inherits that behaviour unchanged under the name filectime.
 */
package belvomex.netsuite.formatters;

public class filectime extends getfilectime { }
