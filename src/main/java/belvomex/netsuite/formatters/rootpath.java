/*
 * Adds nothing of its own; all behavior comes from getrootpath, under a second formatter name.
 */
package belvomex.netsuite.formatters;

public class rootpath extends getrootpath{
};
