package ZalvoVo;

import belvomex.netsuite.RSBException;
import corenetsuite.SqlFunctions;

// Another name for corenetsuite.SqlFunctions.
public class NumberArgs
{
	public static boolean parseInto(String value, double[] result)
	{
		return SqlFunctions.tryParseDouble(value, result);
	}

	public static void reject(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidNumber(function, value);
	}
}
