package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * A function callable from SQL; it gets the values of its arguments, evaluated on a row.
 */
public interface SqlFunction
{
	String evaluate(String[] args) throws RSBException;
}
