/*
 * Builds a date from three integer strings for year, month and day and returns it as an ISO string
 * from DateValue; info describes those three inputs.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.DateValue;
import ZalvoVo.StringUtil;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class datefromparts extends function implements RSBFormatter {

    public String info() {
        return new StringBuilder()
            .append("<rsb:info title='DATEFROMPARTS(year, month, day)' desc='Returns a date value for the specified year, month, and day.'>")
            .append("<ns prefix=SqlDate         name=http://www.formatters.example/formatters/string />")
            .append("<input name='year' desc='Integer expression specifying a year' req='true'/>")
            .append("<input name='month' desc='Integer expression specifying a month, from 1 to 12.' req='true'/>")
            .append("<input name='day' desc='Integer expression specifying a day.' req='true'/>")
            .append("<output desc='A date value for the specified year, month, and day.' xs:type='datetime'/>")
            .append("</rsb:info>")
            .toString();
    }

    @Override
    public String format(String[] value)
            throws RSBException {
        // The array must hold exactly three entries in the order year, month, day.
        if (value.length != 3)
            throw new RSBException(StringUtil.nameOf(this), "Formatter accepts 3 valued parameter.");

        int year, month, day;

        try {
            // parseInt does not trim, so " 7" or "7.0" fails here while "07" yields 7; a null
            // entry also fails. Each failure is rewrapped as an RSBException that names the field
            // but drops the cause.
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

        // No range check is made here, so a month of 13 or a day of 0 is handed to the DateValue
        // constructor as is.
        return new DateValue(year, month, day).toIsoString();
    }
}
