package ZalvoVo;

import belvomex.netsuite.RSBException;
import corenetsuite.SqlFunctions;

// Another name for corenetsuite.SqlFunctions.
public class SqlMath
{
	public static boolean tryParseDouble(String value, double[] result)
	{
		return SqlFunctions.tryParseDouble(value, result);
	}

	public static void reportInvalidDouble(String function, String value) throws RSBException
	{
		SqlFunctions.reportInvalidNumber(function, value);
	}

	public static double toDegrees(double radians)
	{
		return Math.toDegrees(radians);
	}
}
