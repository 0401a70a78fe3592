package ZalvoVo;

import belvomex.netsuite.RSBException;
import corenetsuite.SqlFunctions;

// Another name for corenetsuite.SqlFunctions.
public class NumberParser
{
	public static boolean tryParse(String value, double[] result)
	{
		return SqlFunctions.tryParseDouble(value, result);
	}

	public static void reportInvalidNumber(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidNumber(function, value);
	}

	public static void reject(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidNumber(function, value);
	}
}
