/*
 * Builds a 'yyyy-MM-dd HH:mm:ss' string with an optional fractional-second suffix from eight
 * integer arguments, in the style of SQL DATETIME2FROMPARTS. format parses each argument
 * separately, so the error names the one that fails. It builds a DateValue from the first six
 * fields and formats it, then pads or cuts the fraction digits to the requested precision before
 * appending them after a dot.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.DateValue;
import ZalvoVo.StringUtil;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class datetime2fromparts extends function implements RSBFormatter {

    /**
     * Returns a fixed XML descriptor; all eight inputs are marked required, matching the count
     * check in format.
     */
    public String info() {
        return new StringBuilder()
            .append("<rsb:info title='DATETIME2FROMPARTS(year, month, day, hour, minute, seconds, fractions, precision)' desc='Returns a date value for the specified year, month, and day.'>")
            .append("<ns prefix=SqlDate         name=http://www.formatters.example/formatters/string />")
            .append("<input name='year' desc='Integer expression specifying a year' req=true/>")
            .append("<input name='month' desc='Integer expression specifying a month, from 1 to 12.' req=true/>")
            .append("<input name='day' desc='Integer expression specifying a day.' req=true/>")
            .append("<input name='hour' desc='Integer expression specifying hours.' req=true/>")
            .append("<input name='minute' desc='Integer expression specifying minutes.' req=true/>")
            .append("<input name='seconds' desc='Integer expression specifying seconds.' req=true/>")
            .append("<input name='fractions' desc='Integer expression specifying fraction of a second.' req=true/>")
            .append("<input name='precision' desc='Integer expression specifying precision of the fraction.' req=true/>")
            .append("<output desc='a date value for the specified date and time and with the specified precision.' xs:type='datetime'/>")
            .append("</rsb:info>")
            .toString();
    }

    @Override
    public String format(String[] value)
            throws RSBException {
        // Exactly eight arguments, in the order year, month, day, hour, minute, seconds,
        // fractions, precision.
        if (value.length != 8)
            throw new RSBException(StringUtil.nameOf(this), "Formatter accepts 8 valued parameter.");

        int year, month, day, hour, minute, second, fraction, precision;

        // Each field gets its own try, so the message names the first one that is not an int; no
        // ranges are checked here.
        try {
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
            fraction = Integer.parseInt(value[6]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Fractions is not a valid value.");
        }

        try {
            precision = Integer.parseInt(value[7]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "Precision is not a valid value.");
        }

        // Only the first six fields go to DateValue; fraction and precision are handled as text
        // below.
        DateValue d = new DateValue(year, month, day, hour, minute, second);
        String fraction_str = fraction + "";
        String precision_result = "";
        // precision decides the digit count: fraction 5 with precision 3 is left-padded to '005',
        // and precision 0 or below drops the fraction. Fraction 12345 with precision 2 keeps the
        // leading digits '12', so digits are cut, not rounded.
        if (precision > fraction_str.length()) {
            for (int i = precision - fraction_str.length(); i > 0; i--) {
                fraction_str = "0" + fraction_str;
            }
        } else if (precision <= 0)
            fraction_str = "";
        else
            fraction_str = fraction_str.substring(0, precision);

        precision_result = d.format("yyyy-MM-dd HH:mm:ss");
        // The dot is added only when digits remain, so precision 0 yields just the seconds, while
        // fraction 0 with precision 3 still yields '.000'.
        if (fraction_str.length() > 0) {
            precision_result = precision_result + "." + fraction_str;
        }

        return precision_result;
    }
}
