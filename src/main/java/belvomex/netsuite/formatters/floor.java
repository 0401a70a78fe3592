/*
 * Rounds the attribute value down to the nearest whole number and returns it as text through
 * Converter.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class floor extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the largest integer less than or equal to the numeric attribute value.'>" +
                    "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" +
                    "<output desc='The largest integer greater than or equal to the specified attribute value.'/>" +
                "</rsb:info>";

        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        // The value is parsed to a double, floored and rendered as text; for example "-2.5" floors
        // to -3 and "7.9" floors to 7.
        return Converter.toText(Math.floor(Converter.parseDouble(value, 0)));
    }
}
