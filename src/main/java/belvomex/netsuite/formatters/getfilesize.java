/*
 * Returns the byte length of the file named by the attribute value as decimal text, or empty text
 * for null or empty input.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.io.File;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getfilesize extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the file size from the path represented by attribute value.'>" +
                    "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                    "<output desc='The size of the file.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        if (Converter.isNullOrEmpty(value)) return "";
        File file = new File(value);
        // File.length() returns 0 for a missing file instead of throwing, so a wrong path reads as
        // "0" rather than as an error.
        return file.length() + "";
    }
}
