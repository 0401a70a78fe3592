/*
 * Divides the numeric attribute value by the first argument, or by two when there is none, and
 * returns the quotient as text through Converter.doubleToString.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class divide extends SingleValueNotNullFormatter implements RSBFormatter {
    public String info() {
        return "<rsb:info title='[rss:attr | "+Converter.className(this)+"([value])]' " +
               "desc='Returns the result of dividing the numeric attribute value with the specified value of the parameter.'>" +
               "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" +
               "<input name='value' desc='The numeric value to devide the numeric attribute value by. Default is 2.' default='2'/>" +
               "<output desc='The results of dividing the numeric attribute value with the specified parameter value.'/>" +
               "</rsb:info>";
    }
    @Override
    public String format(String input, String[] args) throws RSBException {
        // For example, a value of 10 with no argument gives 10 / 2 = 5.
        double d = Converter.toDouble(input, 0.0);
        double div = 2.0;
        if (args!=null && args.length>0)
            div = Converter.toDouble(args[0], 2.0);
         // Double division never throws, so a zero divisor produces Infinity or NaN rather than an
         // error.
         return Converter.doubleToString(d/div);
    }

}
