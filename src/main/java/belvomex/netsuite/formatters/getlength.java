/*
 * Counts the characters of the attribute value and returns the count as text through
 * Converter.toText.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getlength extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | getlength()]' desc='Returns the number of characters in the attribute value.'>" +
                    "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
                    "<output desc='The number of characters.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        // Null and empty both yield the text for 0, so a null value never reaches value.length().
        if (Converter.isNullOrEmpty(value)) return Converter.toText(0);
        // length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane
        // counts as 2.
        return Converter.toText(value.length());
    }
}
