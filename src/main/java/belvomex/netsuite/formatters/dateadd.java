/*
 * Shifts a date held in the attribute value by a count of one named unit and returns it as
 * formatted text. Parameters are read by position as interval, count, output format and input
 * format, each optional, with Minute and 1 as defaults. The value is parsed with DateValue.now()
 * given as the fallback. The interval then picks which DateValue add method runs, and the changed
 * value is formatted. Every exception raised along the way, including this method's own interval
 * error, leaves as an RSBException carrying Converter.errorMessage of the cause.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class dateadd extends SingleValueNotNullFormatter implements RSBFormatter{

    public String info() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info title='[rss:attr | ").append(Converter.getClassName(this)).append("([interval][, value][, outputformat][, inputformat])]' "); 
        sb.append("desc='Returns the month component of the date represented by the ");
        sb.append("attribute value, expressed as a value between 1 and 12.'>");
        sb.append("<ns prefix='Date'           name=http://www.formatlib.example/formatters/date />");
        
        sb.append("<input name='interval' desc='The interval you want to add.  Specify Year, Month, Day, Hour, Minute, second, millisecond.' default='Minute' values='Year,Month,Day,Hour,Minute,Second,Millisecond'/>");
        sb.append("<input name='value' desc='The number of intervals you want to add. Can either be positive for dates in the future, or negative for dates in the past.' default='1'/>");
        sb.append("<input name='outputformat' desc='The output format specifier. ");
        sb.append("Valid specifiers include d(short date pattern), D(long date pattern), f(long date/short time pattern), ");
        sb.append("F(long date/time pattern), g(general short date/time pattern), G(general short date/long time pattern), ");
        sb.append("r or R(RFC1123 pattern), s(sortable date/time pattern), t(short time pattern), T(long time pattern), file(windows file time), 'MM/dd/yy', etc.' />");
        sb.append("<input name='inputformat' desc='The input format specifier. Default is auto detected.'>");      
        sb.append("<output desc='String representation of the modified date and time.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
    }

	public String format(String value, String[] param) throws RSBException {
		try{
			String interval = "Minute", outputformat=null, inputformat=null; int number = 1;
			if(param!=null){
				if(param.length>0) interval = Converter.defaultIfEmpty(param[0], "Minute");
				if(param.length>1) number = Converter.toInt(param[1], 1);
				if(param.length>2) outputformat = param[2];
				if(param.length>3) inputformat = param[3];
				// An empty output format falls back to the input format, so a date parsed with a
				// given pattern is written back in that pattern; this step runs only when param is
				// not null.
				if(Converter.isNullOrEmpty(outputformat)) outputformat = inputformat;
			}
			
			DateValue dateValue = Converter.toDate(value, DateValue.now(), inputformat);
			
			// Interval names are compared after lowercasing, so "DAY" and "day" both add days;
			// e.g. interval "Day" with count "-3" moves the date three days back.
			String lowerText = interval.toLowerCase();
			
			if(lowerText.equals("year")) dateValue.addYears(number);
			else if(lowerText.equals("month")) dateValue.addMonths(number);
			else if(lowerText.equals("day")) dateValue.addDays(number);
			else if(lowerText.equals("hour")) dateValue.addHours(number);
			else if(lowerText.equals("minute")) dateValue.addMinutes(number);
			else if(lowerText.equals("second")) dateValue.addSeconds(number);
			else if(lowerText.equals("millisecond")) dateValue.addMilliseconds(number);
			else throw new RSBException(Converter.getClassName(this), "Wrong interval specified.");
			
			return dateValue.format(outputformat);
		}catch(Exception e){
			// The wrong-interval RSBException thrown inside the try is caught here too and wrapped
			// again.
			throw new RSBException(Converter.getClassName(this), Converter.errorMessage(e));
		}
	}
}
