/*
 * Computes the difference between two date strings in a chosen unit and returns it as text. format
 * takes three values in order: a date-part name, a start date and an end date. Both dates are
 * parsed first. The part name is then lowercased and looked up in a shared static table that maps
 * aliases to integer constants. A switch on that constant either calls end.diff(start, code) or
 * throws, and info returns descriptor markup naming the same three inputs.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.CriteriaException;
import ZalvoVo.DateValue;
import ZalvoVo.StringUtil;

import java.util.Hashtable;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class datediff2 extends function implements RSBFormatter {

    /**
     * Part indices 0 to 12 serve both as values in the alias table and as switch labels in format,
     * so each must stay distinct, and none may be -1, which format uses for an unknown part.
     */
    private final static int YEAR = 0; 
    private final static int QUARTER = 1; 
    private final static int MONTH = 2; 
    private final static int DAY_OF_YEAR = 3; 
    private final static int DAY = 4; 
    private final static int WEEK = 5; 
    private final static int WEEKDAY = 6; 
    private final static int HOUR = 7; 
    private final static int MINUTE = 8; 
    private final static int SECOND = 9; 
    private final static int MILLISECOND = 10; 
    private final static int MICROSECOND = 11; 
    private final static int NANOSECOND = 12; 

    /**
     * Shared by every instance and filled once by the static block below. Keys are lowercase
     * because format lowercases input before lookup, so any new alias must be added in lowercase.
     * Single letters are not obvious: "y" is day of year, "m" is month and "n" is minute.
     */
    private static Hashtable DATE_PART_INDEX = new Hashtable();

    static {
        DATE_PART_INDEX.put("year", new Integer(YEAR));
        DATE_PART_INDEX.put("yy", new Integer(YEAR));
        DATE_PART_INDEX.put("yyyy", new Integer(YEAR));
        DATE_PART_INDEX.put("quarter", new Integer(QUARTER));
        DATE_PART_INDEX.put("qq", new Integer(QUARTER));
        DATE_PART_INDEX.put("q", new Integer(QUARTER));
        DATE_PART_INDEX.put("month", new Integer(MONTH));
        DATE_PART_INDEX.put("mm", new Integer(MONTH));
        DATE_PART_INDEX.put("m", new Integer(MONTH));
        DATE_PART_INDEX.put("dayofyear", new Integer(DAY_OF_YEAR));
        DATE_PART_INDEX.put("dy", new Integer(DAY_OF_YEAR));
        DATE_PART_INDEX.put("y", new Integer(DAY_OF_YEAR));
        DATE_PART_INDEX.put("day", new Integer(DAY));
        DATE_PART_INDEX.put("dd", new Integer(DAY));
        DATE_PART_INDEX.put("d", new Integer(DAY));
        DATE_PART_INDEX.put("week", new Integer(WEEK));
        DATE_PART_INDEX.put("wk", new Integer(WEEK));
        DATE_PART_INDEX.put("ww", new Integer(WEEK));
        DATE_PART_INDEX.put("weekday", new Integer(WEEKDAY));
        DATE_PART_INDEX.put("dw", new Integer(WEEKDAY));
        DATE_PART_INDEX.put("hour", new Integer(HOUR));
        DATE_PART_INDEX.put("hh", new Integer(HOUR));
        DATE_PART_INDEX.put("minute", new Integer(MINUTE));
        DATE_PART_INDEX.put("mi", new Integer(MINUTE));
        DATE_PART_INDEX.put("n", new Integer(MINUTE));
        DATE_PART_INDEX.put("second", new Integer(SECOND));
        DATE_PART_INDEX.put("ss", new Integer(SECOND));
        DATE_PART_INDEX.put("s", new Integer(SECOND));
        DATE_PART_INDEX.put("millisecond", new Integer(MILLISECOND));
        DATE_PART_INDEX.put("ms", new Integer(MILLISECOND));
        DATE_PART_INDEX.put("microsecond", new Integer(MICROSECOND));
        DATE_PART_INDEX.put("mcs", new Integer(MICROSECOND));
        DATE_PART_INDEX.put("nanosecond", new Integer(NANOSECOND));
        DATE_PART_INDEX.put("ns", new Integer(NANOSECOND));
    }

    public String info() {
        return new StringBuilder()
            .append("<rsb:info title='DATEDIFF ( datepart , startdate , enddate )' desc='Returns the difference (signed integer) of the specified datepart between the specified startdate and enddate.'>")
            .append("<ns prefix=SqlDate         name=http://www.formatters.example/formatters/string />")
            .append("<input name='datepart' desc='The part of date to which an integer number is added. The valid values(abbreviations) are day(dd, d), hour(hh), minute(mi, n), second(ss, s), millisecond(ms)' req=true/>")
            .append("<input name='startdate' desc='A date expression of the start date.' req=true/>")
            .append("<input name='endtdate' desc='A date expression of the end date.' req=true/>")
            .append("<output desc='The difference (integer).' xs:type='int'/>")
            .append("</rsb:info>")
            .toString();
    }

    @Override
    public String format(String[] value)
            throws RSBException {

        DateValue start, end;
        int datepart_index;

        // A null array fails here with NullPointerException rather than RSBException.
        if (value.length != 3)
            throw new RSBException(StringUtil.nameOf(this), "Formatter accepts 3 valued parameter.");

        try {
            // Dates are parsed before the part name is checked, so a bad date is reported even
            // when the part name is also invalid; any parse exception is replaced by an
            // RSBException quoting the raw input.
            start = DateValue.parse(value[1]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "The value is not a valid datetime string. Provided: [" +  value[1] + "].");
        }

        try {
            end = DateValue.parse(value[2]);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "The value is not a valid datetime string. Provided: [" +  value[2] + "].");
        }

        // Null becomes the empty string, which is not a key in the table, so it ends in the
        // default branch; lowercasing makes "DD", "Dd" and "dd" equivalent.
        String datepart = value[0] == null ? "" : value[0].toLowerCase();
        datepart_index = -1;
        if (DATE_PART_INDEX.containsKey(datepart)) {
            // Table values are stored as Integer objects, so the index is recovered through
            // toString and parseInt; for "hh" this yields 7, HOUR.
            datepart_index = Integer.parseInt(DATE_PART_INDEX.get(datepart).toString());
        }

        // Example: {"Minute", s, e} lowercases to "minute", maps to 8 and returns end.diff(start,
        // 2) as a string. Parts without a diff branch throw RSBException, while strings outside
        // the table reach default and throw CriteriaException instead.
        switch (datepart_index) {
            case YEAR:
                throw new RSBException("datediff", "Year is not yet supported.");
            case QUARTER:
                throw new RSBException("datediff", "Quarter is not yet supported.");
            case MONTH:
                throw new RSBException("datediff", "Month is not yet supported.");
            case DAY_OF_YEAR:
                throw new RSBException("datediff", "Dayofyear is not yet supported.");
            case DAY:
                // The second argument to diff differs per branch: 0 for day, then 1 to 4 for hour,
                // minute, second and millisecond. These codes are separate from the part
                // constants, so the two numbering schemes must not be mixed.
                return "" + end.diff(start, 0);
            case WEEK:
                throw new RSBException("datediff", "Week is not yet supported.");
            case WEEKDAY:
                throw new RSBException("datediff", "Weekday is not yet supported.");
            case HOUR:
                return "" + end.diff(start, 1);
            case MINUTE:
                return "" + end.diff(start, 2);
            case SECOND:
                return "" + end.diff(start, 3);
            case MILLISECOND:
                return "" + end.diff(start, 4);
            case MICROSECOND:
                throw new RSBException("datediff", "Microsecond is not yet supported.");
            case NANOSECOND:
                throw new RSBException("datediff", "Nanosecond is not yet supported.");
            default:
                throw new CriteriaException("Invalid datepart string. [" + datepart + "].");
        }
    }
}
