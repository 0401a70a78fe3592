/*
 * Exposes the behaviour of getdirname unchanged under the name directory.
 */
package belvomex.netsuite.formatters;

public class directory extends getdirname { }
