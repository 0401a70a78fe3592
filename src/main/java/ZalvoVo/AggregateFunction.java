package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * An aggregate (SUM, COUNT, ...): computed over the rows of a result, not on one row.
 */
public class AggregateFunction implements SqlFunction
{
	public String name;
	public String returnType;
	public int argCount;
	// 1 when null values are left out (all but COUNT(*)).
	public int ignoreNulls;

	public AggregateFunction(String name, String returnType, int argCount, int ignoreNulls)
	{
		this.name = name;
		this.returnType = returnType;
		this.argCount = argCount;
		this.ignoreNulls = ignoreNulls;
	}

	public String evaluate(String[] args) throws RSBException
	{
		throw new RSBException("rsb:function", "The aggregate " + name + " cannot be computed on a single row.");
	}
}
