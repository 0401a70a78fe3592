/*
 * Extracts the day-of-month number from a date string, optionally read with a format given as the
 * first format argument, and returns it as text.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.DateValue;
import ZalvoVo.StringUtil;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class day extends SingleValueNotNullFormatter implements RSBFormatter {

    public String info() {
        return new StringBuilder()
            .append("<rsb:info title='[rss:attr | ").append(StringUtil.nameOf(this)).append("([inputformat])]'")
            .append(" desc='Returns the day component of the date represented by the attribute value, expressed as a value between 1 and 31.'>")
            .append("<ns prefix='Date'           name=http://www.formatters.example/formatters/date />")
            .append("<input name='inputformat' desc='The input format specifier. Default is auto detected.'>")
            .append("<output desc='The number representation of the day of the month.'/>")
            .append("</rsb:info>")
            .toString();
    }

    @Override
    public String format(String value, String[] formatArguments)
            throws RSBException {
        {
            try {
                String originalFormat = null;
                // With no arguments, originalFormat stays null and is passed on to formatWith as
                // null; any arguments past the first are ignored.
                if (formatArguments != null && formatArguments.length > 0) {
                    originalFormat = formatArguments[0];
                }
                // DateValue.now() is passed along with the value and format. Any failure in
                // parsing or extracting the day is rethrown as an RSBException carrying the
                // original message.
                return StringUtil.toText(StringUtil.formatWith(value, DateValue.now(), originalFormat).getDay());
            } catch (Exception e) {
                throw new RSBException(StringUtil.nameOf(this), StringUtil.messageOf(e));
            }
        }
    }

    public String format(String[] formatArguments)
            throws RSBException {
        // Treats the first array entry as the value and passes no format arguments. An empty array
        // throws ArrayIndexOutOfBoundsException here, outside the try, so it is not wrapped.
        return format(formatArguments[0], new String[0]);
    }
}
