/*
 * Reformats the attribute value as a date string, using the first argument as the output pattern
 * when one is given. Parsing goes through Converter.parseDate with the current time as its second
 * argument. Any exception from parsing or formatting is rethrown as an RSBException carrying the
 * formatter name and the original message.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class fromfiletime extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | fromfiletime([outputformat])]' desc='Converts a valid Filetime to a valid DateTime value formatted as specified by the parameter if one was provided.'>" +
                     "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
                     "<input name='outputformat' desc='The output format specifier. Valid specifiers include d(short date pattern), D(long date pattern), " +
                     "f(long date/short time pattern), F(long date/time pattern), g(general short date/time pattern), G(general short date/long time pattern), " +
                     "r or R(RFC1123 pattern), s(sortable date/time pattern), t(short time pattern), T(long time pattern), file(windows file time), 'MM/dd/yy', etc.' />" +
                     "<output desc='The filetime converted to a valid DateTime string.'/>" +
                "</rsb:info>";

        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        try
        {
            DateValue dt = Converter.parseDate(value, DateValue.now());
            String format = null;
            // With no arguments the pattern stays null, and DateValue.format decides the output
            // layout.
            if (args != null && args.length > 0) format = args[0];
            return dt.format(format);
        }
        catch (Exception err)
        {
            // Because Exception is caught broadly, an unsupported pattern fails the same way as an
            // unparsable date.
            throw new RSBException(Converter.formatterName(this), Converter.messageOf(err));
        }
    }
}
