package ZalvoVo;

import belvomex.netsuite.RSBException;
import corenetsuite.SqlFunctions;

// Another name for corenetsuite.SqlFunctions.
public class NumericUtil
{
	public static boolean tryParseDouble(String value, double[] result)
	{
		return SqlFunctions.tryParseDouble(value, result);
	}

	public static boolean tryParseInt(String value, int[] result)
	{
		return SqlFunctions.tryParseInt(value, result);
	}

	public static void invalidDoubleArgument(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidNumber(function, value);
	}

	public static void invalidIntArgument(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidInt(function, value);
	}

	public static double round(int digits, double value)
	{
		return SqlFunctions.round(digits, value);
	}

	public static double truncate(int digits, double value)
	{
		return SqlFunctions.truncate(digits, value);
	}
}
