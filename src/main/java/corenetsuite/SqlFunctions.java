package corenetsuite;

import java.math.BigDecimal;
import java.math.RoundingMode;

import belvomex.netsuite.RSBException;

// Parses and checks the numeric arguments of the SQL functions. NumberParser, NumericUtil, SqlMath,
// NumberArgs, NumericHelper and FloatParser (package ZalvoVo) are other names for these helpers.
public class SqlFunctions
{
	public static boolean tryParseDouble(String value, double[] result)
	{
		try
		{
			result[0] = Double.parseDouble(value);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static boolean tryParseInt(String value, int[] result)
	{
		try
		{
			result[0] = Integer.parseInt(value.trim());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static void reportInvalidNumber(String function, String value) throws RSBException
	{
		throw new RSBException(function, "The value is not a valid number. Provided: [" + value + "].");
	}

	public static void reportInvalidInt(String function, String value) throws RSBException
	{
		throw new RSBException(function, "The value is not a valid integer. Provided: [" + value + "].");
	}

	public static long ceiling(double value)
	{
		return (long) Math.ceil(value);
	}

	// Rounds half away from zero to the given number of decimals; a negative count rounds left of the point.
	public static double round(int digits, double value)
	{
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}

	public static double truncate(int digits, double value)
	{
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.DOWN).doubleValue();
	}
}
