package ZalvoVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateUtil
{
	/**
	 * Reads an ASN.1 UTCTime (yyMMddHHmmssZ) or GeneralizedTime (yyyyMMddHHmmssZ).
	 */
	static Date parse(String text)
	{
		// two-digit years below 50 belong to the 21st century
		if (text.length() == 13 && UnsafeUtil.toInt(text.substring(0, 2)) < 50)
		{
			text = "20" + text;
		}
		try
		{
			return format(text.length() <= 13 ? "yyMMddHHmmss" : "yyyyMMddHHmmss").parse(text);
		}
		catch (ParseException ex)
		{
			throw new Asn1Exception(ex, 222, "Invalid time: " + text);
		}
	}

	static String format(Date date, String pattern)
	{
		return format(pattern).format(date);
	}

	private static SimpleDateFormat format(String pattern)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}
}
