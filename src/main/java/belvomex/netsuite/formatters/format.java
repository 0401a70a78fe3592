/*
 * Formats a value with a caller-supplied pattern. The value is tried first as a date, then as a
 * number, and is passed through unchanged when neither attempt works. Exactly two arguments are
 * required; a null array or any other count raises RSBException.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class format extends function implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='FORMAT(value, format)' desc='Returns a value formatted with the specified format.'>" +
                    "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
                    "<input name='value' desc='String to format.' req='true' />" +
                    "<input name='format' desc='The standard date for numeric format string.' req='true'/>" +
                    "<output desc='The formatted string.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String[] args) throws RSBException
    {
        if ((args != null) && (args.length == 2))
        {
            String value = args[0];
            String format = args[1];
            // try to parse date
            try
            {
                // Any exception from parsing the date or applying the pattern is swallowed, so a
                // bad date pattern also drops through to the number attempt.
                DateValue dt = DateValue.parse(value);
                return dt.format(format);
            }
            catch (Exception er)
            {
            }
            // try to parse number
            try
            {
                // The default-locale parser reads the value; in an English locale "1234.5" with
                // "#,##0.00" gives "1,234.50". NumberFormat.parse accepts a numeric prefix, so
                // "12abc" parses as 12.
                NumberFormat nf = NumberFormat.getNumberInstance();
                Number num = nf.parse(value);

                DecimalFormat df = new DecimalFormat(format);
                return df.format(num);
            }
            catch (Exception err)
            {
            }

            // neither a date nor a number: return the value unchanged
            return value;
        }
        throw new RSBException(Converter.formatterName(this), "Formatter accepts 2 valued parameter.");
    }
}
