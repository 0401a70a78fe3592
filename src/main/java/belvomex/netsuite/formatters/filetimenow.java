/*
 * Returns the current moment in DateValue's "file" format and ignores both the attribute value and
 * any arguments; info() builds its title from the formatter name in lower case.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class filetimenow extends SingleValueFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this).toLowerCase() + "()]' desc='Returns the current system filetime date and time.'>" +
                    "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
                    "<output desc='Current date and time expressed as a system Filetime long.'/>" +
                "</rsb:info>";

        return info;
    }

    /**
     * Neither value nor args is read, so each call gives a fresh timestamp whatever the input.
     */
    public String format(String value, String[] args) throws RSBException
    {
        return DateValue.now().format("file");
    }
}
