/*
 * Turns the attribute value into an English weekday name. format takes an optional input format
 * from the first argument, parses the value with Converter.toDate, and maps the numeric day of
 * week onto a Monday-first table.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class dayofweek  extends SingleValueNotNullFormatter  implements RSBFormatter {

    public String info() {
        return "<rsb:info title='[rss:attr | "+Converter.className(this)+"([inputformat])]' " +
               "desc='Returns the day of week for the date represented by attribute value.'>" +
               "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
               "<input name='inputformat' desc='The input format specifier. Default is auto detected.'>" +
               "<output desc='The day of the week.' />" +
               "</rsb:info>";
    }

    @Override
    public String format(String input, String[] args) throws RSBException {
        try {       
          // Null means no format was given; the info text describes this case as auto detection.
          String inputformat = null;
          if (args!=null && args.length>0)
            inputformat = args[0];
          DateValue d = Converter.toDate(input,DateValue.create(), inputformat);
          // Shifting by one makes a raw 1 into 0, which is Monday, and a raw 7 into 6, which is
          // Sunday; a raw 0 becomes -1 and wraps to 6 below.
          int dayOfWeek = d.dayOfWeek()-1;
          if (dayOfWeek<0)
            dayOfWeek = 6;
          switch (dayOfWeek) {
              case 0: return "Monday";
              case 1: return "Tuesday";
              case 2: return "Wednesday";
              case 3: return "Thursday";
              case 4: return "Friday";
              case 5: return "Saturday";
              case 6: return "Sunday";
              default: throw new RSBException(Converter.className(this),"Unknown day of week.");
          }  
        } catch(Exception x) {
            // Any failure inside the try, parsing included, is rethrown as an RSBException
            // carrying this class name.
            throw new RSBException(Converter.className(this), Converter.errorMessage(x));
        }
    }

}
