package ZalvoVo;

import belvomex.netsuite.RSBException;
import corenetsuite.SqlFunctions;

// Another name for corenetsuite.SqlFunctions.
public class NumericHelper
{
	public static boolean parseNumber(String value, double[] result)
	{
		return SqlFunctions.tryParseDouble(value, result);
	}

	public static void throwInvalid(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidNumber(function, value);
	}

	public static long formatNumber(double value)
	{
		return (long) value;
	}
}
