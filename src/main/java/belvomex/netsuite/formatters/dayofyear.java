/*
 * Returns the day of the year for the attribute value as number text. It uses the optional first
 * argument as the input format for Converter.toDate and reads dayOfYear from the parsed value.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class dayofyear extends SingleValueNotNullFormatter  implements RSBFormatter {

    public String info() {
        return "<rsb:info title='[rss:attr | "+Converter.className(this)+"([inputformat])]' " +
               "desc='Returns the day of year for the date represented by attribute value expressed as a value between 1 and 366.'>" +
               "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
               "<input name='inputformat' desc='The input format specifier. Default is auto detected.'>" +
               "<output desc='The number representation of the day of the year.' />" +
               "</rsb:info>";
    }

    @Override
    public String format(String input, String[] args) throws RSBException {
        try {       
          // Stays null when no argument is given, so toDate receives no explicit format.
          String inputformat = null;
          if (args!=null && args.length>0)
            inputformat = args[0];
          DateValue d = Converter.toDate(input,DateValue.create(), inputformat);
          // The info text gives the range as 1 to 366; the last value occurs only in leap years.
          return Converter.intToString(d.dayOfYear());
        } catch(Exception x) {
            // Parse errors and other failures are rewrapped with this class name and the message
            // that Converter.errorMessage extracts.
            throw new RSBException(Converter.className(this), Converter.errorMessage(x));
        }
    }

}
