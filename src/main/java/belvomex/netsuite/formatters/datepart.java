/*
 * Extracts one numeric part of a date as a string, in the style of SQL DATEPART, with an optional
 * first-day-of-week argument. format checks for two or three arguments, lowercases the part name
 * and parses the date. It then validates datefirst on a 1..7 scale where 7 is Sunday, converts it
 * to Calendar day numbering and dispatches on the index found in the alias table. Week and weekday
 * use the converted first day, while ISO week uses a java.util.Calendar set to Monday-first weeks
 * with four minimal days. The package-level week helper is also called by datename with
 * Calendar.SUNDAY.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.CriteriaException;
import ZalvoVo.DateValue;
import ZalvoVo.StringUtil;

import java.util.Calendar;
import java.util.Hashtable;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class datepart extends function implements RSBFormatter {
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
    private final static int TZOFFSET = 13; 
    private final static int ISO_WEEK = 14; 

    /**
     * Holds the same aliases as datename plus the three ISO week names. Keys are lowercase because
     * format lowercases the part name once before lookup.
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
        DATE_PART_INDEX.put("tzoffset", new Integer(TZOFFSET));
        DATE_PART_INDEX.put("tz", new Integer(TZOFFSET));
        DATE_PART_INDEX.put("iso_week", new Integer(ISO_WEEK));
        DATE_PART_INDEX.put("isowk", new Integer(ISO_WEEK));
        DATE_PART_INDEX.put("isoww", new Integer(ISO_WEEK));
    }

    /**
     * Returns a fixed XML descriptor. datefirst is listed as optional because format falls back to
     * 7 when it is absent or empty.
     */
    public String info() {
        return new StringBuilder()
            .append("<rsb:info title='DATEPART(datepart, date [,datefirst])' desc='Returns a character string that represents the specified datepart of the specified date.'>")
            .append("<ns prefix=SqlDate         name=http://www.formatters.example/formatters/string />")
            .append("<input name='datepart' desc='The part of the date to return. The valid values(abbreviations) are year(yy, yyyy), quarter(qq, q), month(mm, m), dayofyear(dy, y), day(dd, d), week(wk, ww), weekday(dw), hour(hh), minute(mi, n), second(ss, s), millisecond(ms), microsecond(mcs), nanosecond(ns), TZoffset(tz), ISO_WEEK(isowk,isoww)' req=true/>")
            .append("<input name='date' desc='The string literal of date.' req=true/>")
            .append("<input name='datefirst' desc='The string literal of date.' />")
            .append("<output desc='A string that represents the specified datepart of the specified date.'/>")
            .append("</rsb:info>")
            .toString();
    }

    @Override
    public String format(String[] value)
            throws RSBException {
        DateValue date;
        int firstday = 7;
        int datepart_index;
        int datefirst;
        boolean datefirstvalid;
        String datepart;
        String firstday_string = "";

        // Two or three arguments; the third, when present, is datefirst.
        if (value.length < 2)
            throw new RSBException(StringUtil.nameOf(this), "Formatter accepts at least 2 valued parameter.");

        else if (value.length > 3)
            throw new RSBException(StringUtil.nameOf(this), "Formatter accepts at most 3 valued parameter.");

        datepart = value[0];
        if (datepart == null || datepart.length() <= 0)
            throw new RSBException(StringUtil.nameOf(this), "The datepart can not be null.");
        String date_value = value[1];
        datepart = datepart.toLowerCase();
        if (value.length > 2) {
            firstday_string = value[2];
        }

        // The date is parsed before datefirst is validated and before the part name is looked up,
        // so a bad date is reported first.
        try {
            date = DateValue.parse(date_value);
        } catch (Exception e) {
            throw new RSBException(StringUtil.nameOf(this), "The value is not a valid datetime string.");
        }

        // datefirst is validated for every part, even ones that ignore it. A null or empty third
        // argument keeps the default 7, while a non-numeric value or one outside 1..7 throws.
        datefirstvalid = false;
        try {
            if (firstday_string != null && firstday_string.length() > 0)
                firstday = Integer.parseInt(firstday_string);
            datefirstvalid = firstday >= 1 && firstday <= 7;
        } catch (Exception e) {
            datefirstvalid = false;
        }
        // Only a value in 1..7 reaches the conversion below, which keeps datefirst within
        // Calendar's 1..7: firstday 7 gives 7 % 7 + 1 = 1, Calendar.SUNDAY, and firstday 1 gives
        // 2, Calendar.MONDAY.
        if (!datefirstvalid) {
            throw new RSBException(StringUtil.nameOf(this), "The datefirst must be an integer from 1 to 7.");
        }
        // Map datefirst (1 = Monday ... 7 = Sunday) to Calendar's day numbering (1 = Sunday)
        datefirst = (firstday % 7) + 1; 
        // -1 selects the default branch, which throws CriteriaException for an unknown part name.
        datepart_index = -1;
        if (DATE_PART_INDEX.containsKey(datepart)) {
            datepart_index = Integer.parseInt(DATE_PART_INDEX.get(datepart).toString());
        }

        switch (datepart_index) {
            case (YEAR):
                return "" + date.getYear();
            case (QUARTER):
                return "" + ((date.getMonth() - 1) / 3 + 1);
            case (MONTH):
                // Returns the month as a number from DateValue.getMonth; the quarter formula above
                // treats it as 1-based.
                return "" + date.getMonth();
            case (DAY_OF_YEAR):
                return "" + date.getDayOfYear();
            case (DAY):
                return "" + date.getDay();
            case (WEEK): {
                return "" + week(date, datefirst);
            }
            case (WEEKDAY):
                // The +1 puts the day on the same scale as datefirst, and the result counts days
                // from datefirst, from 1 to 7. With datefirst 2, a day_of_week of 2 gives 2 - 2 +
                // 1 = 1, and a day_of_week of 1 wraps to 1 - 2 + 8 = 7.
                int day_of_week = date.getDayOfWeek() + 1;
                if (day_of_week >= datefirst)
                    return "" + (day_of_week - datefirst + 1);
                else
                    return "" + (day_of_week - datefirst + 8);
            case (HOUR):
                return "" + date.getHour();
            case (MINUTE):
                return "" + date.getMinute();
            case (SECOND):
                return "" + date.getSecond();
            case (MILLISECOND):
                return "" + date.getMillisecond();
            case (MICROSECOND):
                return date.format("ffffff");
            case (NANOSECOND):
                return date.format("fffffff00");
            case (TZOFFSET):
                throw new RSBException(StringUtil.nameOf(this), "This is not yet supported.");
            case (ISO_WEEK): {
                // A fresh Calendar in the default zone and locale, with its week rules overridden
                // so WEEK_OF_YEAR follows ISO numbering: weeks start on Monday, and week 1 is the
                // first with at least four days in the new year.
                Calendar calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.setMinimalDaysInFirstWeek(4);
                // Calendar months are 0-based, hence month - 1. The time fields keep the current
                // instant, which does not affect the week. Early January days can report week 52
                // or 53 of the previous ISO year.
                calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
                return "" + calendar.get(Calendar.WEEK_OF_YEAR);
            }
            default:
                throw new CriteriaException("Invalid datepart string.");
        }
    }

    /** The week of the year: week 1 holds January 1 and a week starts on datefirst, whatever the default locale. */
    static int week(DateValue date, int datefirst) {
        // jan1 is January 1's weekday on the datefirst scale. (jan1 - datefirst + 7) % 7 is how
        // many days of January 1's week come before it.
        int jan1 = new DateValue(date.getYear(), 1, 1).getDayOfWeek() + 1;
        // With datefirst 1 and jan1 7 the offset is 6, so day 1 gives (0 + 6) / 7 + 1 = 1 and day
        // 2 gives (1 + 6) / 7 + 1 = 2. When jan1 equals datefirst, the offset is 0 and weeks break
        // every seven days.
        return (date.getDayOfYear() - 1 + (jan1 - datefirst + 7) % 7) / 7 + 1;
    }
}
