/*
 * Builds a date and time from seven integer strings, year through milliseconds, and returns it
 * formatted with a fixed pattern. format first checks the argument count, then parses each entry
 * in order, stopping at the first that fails, and passes all seven to the DateValue constructor.
 * info describes the same seven inputs in the same order.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.DateValue;
import ZalvoVo.StringUtil;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class datetimefromparts extends function implements RSBFormatter {

    public String info() {
        return new StringBuilder()
            .append("<rsb:info title='DATETIMEFROMPARTS(year, month, day, hour, minute, seconds, milliseconds)' desc='Returns a date value for the specified year, month, and day.'>")
            .append("<ns prefix=SqlDate         name=http://www.formatters.example/formatters/string />")
            .append("<input name='year' desc='Integer expression specifying a year' req=true/>")
            .append("<input name='month' desc='Integer expression specifying a month, from 1 to 12.' req=true/>")
            .append("<input name='day' desc='Integer expression specifying a day.' req=true/>")
            .append("<input name='hour' desc='Integer expression specifying hours.' req=true/>")
            .append("<input name='minute' desc='Integer expression specifying minutes.' req=true/>")
            .append("<input name='seconds' desc='Integer expression specifying seconds.' req=true/>")
            .append("<input name='milliseconds' desc='Integer expression specifying milliseconds.' req=true/>")
            .append("<output desc='A date value for the specified date and time.' xs:type='datetime'/>")
            .append("</rsb:info>")
            .toString();
    }

    @Override
    public String format(String[] value)
            throws RSBException {
        // Array positions 0 to 6 map to year, month, day, hour, minute, seconds and milliseconds;
        // any other length is rejected before parsing.
        if (value.length != 7)
            throw new RSBException(StringUtil.nameOf(this), "Formatter accepts 7 valued parameter.");

        // Declared without initial values; each is assigned in its own try, and every catch
        // throws, so all seven are set before the constructor call.
        int year, month, day, hour, minute, second, millisecond;

        try {
            // Each parse rejects null, blank, space-padded or decimal text. The exception is
            // replaced by an RSBException that names the field but drops the cause, so only the
            // first bad field is reported.
            year = Integer.parseInt(value[0]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Year is not a valid value.");
        }

        try {
            month = Integer.parseInt(value[1]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Month is not a valid value.");
        }

        try {
            day = Integer.parseInt(value[2]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Day is not a valid value.");
        }

        try {
            hour = Integer.parseInt(value[3]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Hour is not a valid value.");
        }

        try {
            minute = Integer.parseInt(value[4]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Minute is not a valid value.");
        }

        try {
            second = Integer.parseInt(value[5]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Seconds is not a valid value.");
        }

        try {
            millisecond = Integer.parseInt(value[6]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Milliseconds is not a valid value.");
        }

        // Values are passed unchecked, so an out-of-range hour or minute reaches DateValue as
        // given. The result uses this fixed pattern rather than toIsoString, which datefromparts
        // uses.
        return new DateValue(year, month, day, hour, minute, second, millisecond).format("yyyy-MM-dd HH:mm:ss.fff");
    }
}
