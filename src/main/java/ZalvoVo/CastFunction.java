package ZalvoVo;

import java.math.BigDecimal;
import java.math.RoundingMode;

import belvomex.netsuite.RSBException;

/**
 * CAST(value AS type[(precision[,scale])]) to string, int, long, double, decimal, boolean, datetime or time.
 */
public class CastFunction implements SqlFunction
{
	public String typeName;
	public int precision = -1;
	public int scale = -1;

	public String evaluate(String[] args) throws RSBException
	{
		String value = args.length > 0 ? args[0] : null;
		if (value == null) return null;
		try
		{
			if (typeName.equals("string")) return precision >= 0 && value.length() > precision ? value.substring(0, precision) : value;
			if (typeName.equals("int")) return Integer.toString(new BigDecimal(value.trim()).intValue());
			if (typeName.equals("long")) return Long.toString(new BigDecimal(value.trim()).longValue());
			if (typeName.equals("double")) return Converter.formatDouble(Double.parseDouble(value.trim()));
			if (typeName.equals("boolean")) return Boolean.toString(Converter.toBoolean(value, false));
			if (typeName.equals("datetime")) return DateValue.parse(value).toString();
			if (typeName.equals("time")) return DateValue.parse(value).format("HH:mm:ss");
			BigDecimal number = new BigDecimal(value.trim());
			return (scale >= 0 ? number.setScale(scale, RoundingMode.HALF_UP) : number).toPlainString();
		}
		catch (RuntimeException e)
		{
			throw new RSBException("sql:function", "Unable to convert [" + value + "] to " + typeName + ".");
		}
	}
}
