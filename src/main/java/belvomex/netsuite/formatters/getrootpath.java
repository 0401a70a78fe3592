/*
 * Returns the root portion of a path string as computed by Converter.rootPath, or empty text for
 * null or empty input.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getrootpath extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
       String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the root directory for the specified path string.'>" +
                    "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                    "<output desc='The root directory path.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        // The early return keeps Converter.rootPath from ever seeing a null or empty value.
        if (Converter.isNullOrEmpty(value)) return "";
        return Converter.rootPath(value);
    }
}
