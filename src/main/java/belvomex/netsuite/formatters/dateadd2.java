/*
 * Implements a SQL-style DATEADD that takes a datepart, a signed integer count and a date string,
 * plus an optional output format. The datepart name or abbreviation is lowercased and looked up in
 * a static table that maps it to one of thirteen codes. The code chooses which DateValue add
 * method runs and with what multiplier. Failures to parse the count or the date are reported as
 * RSBException quoting the bad argument, while an unknown datepart raises CriteriaException.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import java.util.Hashtable;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class dateadd2 extends function implements RSBFormatter{
	/**
	 * These codes only label datepart groups for the switch below; several names share one code.
	 */
	private static final int YEAR=0, QUARTER=1, MONTH=2, DAY_OF_YEAR=3, DAY=4, WEEK=5;
	private static final int WEEKDAY=6, HOUR=7, MINUTE=8, SECOND=9, MILLISECOND=10;
	private static final int MICROSECOND=11, NANOSECOND=12;

	/**
	 * Filled once in the static block and only read afterwards. Its keys are lowercase, so the
	 * input must be lowercased before lookup.
	 */
	private static Hashtable datepartCodes = new Hashtable();
	static{
		datepartCodes.put("year", new Integer(YEAR));
		datepartCodes.put("yy", new Integer(YEAR));
		datepartCodes.put("yyyy", new Integer(YEAR));
		datepartCodes.put("quarter", new Integer(QUARTER));
		datepartCodes.put("qq", new Integer(QUARTER));
		datepartCodes.put("q", new Integer(QUARTER));
		datepartCodes.put("month", new Integer(MONTH));
		datepartCodes.put("mm", new Integer(MONTH));
		datepartCodes.put("m", new Integer(MONTH));
		datepartCodes.put("dayofyear", new Integer(DAY_OF_YEAR));
		datepartCodes.put("dy", new Integer(DAY_OF_YEAR));
		datepartCodes.put("y", new Integer(DAY_OF_YEAR));
		datepartCodes.put("day", new Integer(DAY));
		datepartCodes.put("dd", new Integer(DAY));
		datepartCodes.put("d", new Integer(DAY));
		datepartCodes.put("week", new Integer(WEEK));
		datepartCodes.put("wk", new Integer(WEEK));
		datepartCodes.put("ww", new Integer(WEEK));
		datepartCodes.put("weekday", new Integer(WEEKDAY));
		datepartCodes.put("dw", new Integer(WEEKDAY));
		datepartCodes.put("hour", new Integer(HOUR));
		datepartCodes.put("hh", new Integer(HOUR));
		datepartCodes.put("minute", new Integer(MINUTE));
		datepartCodes.put("mi", new Integer(MINUTE));
		datepartCodes.put("n", new Integer(MINUTE));
		datepartCodes.put("second", new Integer(SECOND));
		datepartCodes.put("ss", new Integer(SECOND));
		datepartCodes.put("s", new Integer(SECOND));
		datepartCodes.put("millisecond", new Integer(MILLISECOND));
		datepartCodes.put("ms", new Integer(MILLISECOND));
		datepartCodes.put("microsecond", new Integer(MICROSECOND));
		datepartCodes.put("mcs", new Integer(MICROSECOND));
		datepartCodes.put("nanosecond", new Integer(NANOSECOND));
		datepartCodes.put("ns", new Integer(NANOSECOND));
	}

  public String info(){
	StringBuffer sb = new StringBuffer();
	
	sb.append("<rsb:info title='DATEADD (datepart , number , date [, dateformat])' desc='Returns a specified date with the specified number interval (signed integer) added to a specified datepart of that date.'>");
	sb.append("<ns prefix=SqlDate         name=http://www.formatlib.example/formatters/string />");
	
	sb.append("<input name='datepart' desc='The part of date to which an integer number is added. The valid values(abbreviations) are year(yy, yyyy), quarter(qq, q), month(mm, m), dayofyear(dy, y), day(dd, d), week(wk, ww), weekday(dw), hour(hh), minute(mi, n), second(ss, s), millisecond(ms)' req=true/>");
	sb.append("<input name='number' desc='The number to be added.' req=true/>");
	sb.append("<input name='date' desc='The expression of date.' />");
	sb.append("<input name='dateformat' desc='The output date format.' />");
	
	sb.append("<output desc='The new date.' xs:type='date'/>");
	
	sb.append("</rsb:info>");
	
	return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	// Three or four arguments are required; any other count is rejected before any parsing.
	if(args.length < 3) throw new RSBException(Converter.getClassName(this), "Formatter accepts at least 3 valued parameter.");
	if(args.length > 4) throw new RSBException(Converter.getClassName(this), "Formatter accepts at most 4 valued parameter.");
    
	int number=0;
    // Integer.parseInt accepts only whole numbers, so "1.5" or an empty string is rejected, with
    // the supplied text in the message.
    try{
    	number = Integer.parseInt(args[1]);
    }catch(Exception e){
    	throw new RSBException(Converter.getClassName(this), "You must provide an integer for number. Provided: ["+args[1]+"].");
    }
    DateValue dateValue = null;
    // Any exception from DateValue.parse, whatever its type, becomes one RSBException quoting the
    // input.
    try{
    	dateValue = DateValue.parse(args[2]);
    }catch(Exception e){
    	throw new RSBException(Converter.getClassName(this), "The value is not a valid datetime string. Provided: ["+args[2]+"].");
    }

    String format = null;
    if(args.length > 3) format = args[3];
    
    // A null datepart becomes an empty string, which is not in the table and so reaches the
    // invalid-datepart error.
    String p = args[0]==null ? "" : args[0].toLowerCase();

    // -1 marks a name absent from the table and selects the default branch.
    int code = -1;
    if(datepartCodes.containsKey(p)) code = ((Integer)datepartCodes.get(p)).intValue();
    switch(code){
      // Weekday and day of year add whole days just like day; e.g. datepart "dw" with 2 adds two
      // days.
      case WEEKDAY:
      case DAY_OF_YEAR:
      case DAY:
        dateValue.addDays(number);
        break;
      // Weeks are converted to days, so 2 with "wk" adds 14 days.
      case WEEK:  
        dateValue.addDays(number*7);
        break;
      case MONTH:
        dateValue.addMonths(number);
        break;
      // Quarters are converted to months, so 2 with "qq" adds 6 months.
      case QUARTER:
        dateValue.addMonths(number*3);
        break;
      case YEAR:
        dateValue.addYears(number);
        break;
      case HOUR:
        dateValue.addHours(number);
        break;
      case MINUTE:
        dateValue.addMinutes(number);
        break;
      case SECOND:
        dateValue.addSeconds(number);
        break;
      case MILLISECOND:
        dateValue.addMilliseconds(number);
        break;
      // The table recognises the microsecond and nanosecond names, but here they raise
      // RSBException instead of changing the date.
      case MICROSECOND:
        throw new RSBException("dateadd", "Microsecond is not yet supported.");
      case NANOSECOND:
        throw new RSBException("dateadd", "Nanosecond is not yet supported.");
      // Unknown names raise CriteriaException, unlike the other errors in this method, with the
      // lowercased name in the message.
      default:
        throw new CriteriaException("Invalid datepart string. ["+p+"].");
    }
    // Without a fourth argument the date is rendered by DateValue.toString rather than by format.
    if(format==null){ return dateValue.toString(); }

    return dateValue.format(format);
  }
}
