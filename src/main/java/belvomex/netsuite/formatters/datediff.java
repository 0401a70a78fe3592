/*
 * Computes the difference between the date in an attribute value and a second date, or the current
 * time, in a unit chosen by name, and returns it as text. format reads up to three parameters
 * (unit, comparison date, input format), maps the unit name to an integer code and passes both
 * dates and the code to difference; info describes these parameters as markup.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class datediff extends SingleValueNotNullFormatter implements RSBFormatter {
    public String info() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info title='[rss:attr | ").append(Converter.getClassName(this)).append("([interval][, value][, inputformat])]' ");
        sb.append("desc='Returns the difference (in units specified by the first parameter) between ");
        sb.append("now and the date specified by the second parameter.'>");
        sb
                .append("<ns prefix='Date'           name=http://www.formatlib.example/formatters/date />");

        sb
                .append("<input name='interval' desc='The interval you want the result in. Specify Day, Hour, Minute, second, millisecond.' default='Minute' values='Day,Hour,Minute,Second,Millisecond'/>");
        sb
                .append("<input name='value' desc='String representation of the date to compare with attribute value. Default is now.'/>");

        sb
                .append("<input name='inputformat' desc='The input format specifier. Default is auto detected.'/>");
        sb.append("<output desc='The difference between the two dates.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
    }

    public String format(String value, String[] param) throws RSBException {
        try {
            String interval="Minute", inputformat = null;
            
            DateValue compareWith = DateValue.now();
            
            if(param!=null){
                // A null or empty unit falls back to Minute, the same as when no parameters are
                // given.
                if(param.length>0) interval = Converter.defaultIfEmpty(param[0], "Minute");
                // The input format is taken before the comparison date is parsed so that parse can
                // apply it.
                if(param.length>2) inputformat = param[2];
                
                if(param.length>1) compareWith = DateValue.parse(param[1], inputformat);
            }
            
            // Matching ignores case, so Day, DAY and day all map to code 0.
            String lowerText = interval.toLowerCase();

            // Codes run from 0 to 4, Day through Millisecond; a name outside these five leaves -1,
            // which is passed to difference as is.
            int intervalCode = -1;

            if(lowerText.equals("day")) intervalCode = 0;
            else if(lowerText.equals("hour")) intervalCode = 1;
            else if(lowerText.equals("minute")) intervalCode = 2;
            else if(lowerText.equals("second")) intervalCode = 3;
            else if(lowerText.equals("millisecond")) intervalCode = 4;

            DateValue dateValue = Converter.toDate(value, DateValue.now(), inputformat);

            return Converter.valueOf(dateValue.difference(compareWith,intervalCode));
        } catch (Exception e) {
            throw new RSBException(Converter.getClassName(this), Converter.errorMessage(e));
        }
    }
}
