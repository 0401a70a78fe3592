package ZalvoVo;

import belvomex.netsuite.RSBException;
import corenetsuite.SqlFunctions;

// Another name for corenetsuite.SqlFunctions.
public class FloatParser
{
	public static boolean parse(String value, double[] result)
	{
		return SqlFunctions.tryParseDouble(value, result);
	}

	public static void invalid(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidNumber(function, value);
	}
}
