/*
 * Returns the directory part of a path, or empty text for null or empty input.
 * Converter.parentPath handles the normal case; if it throws, a manual fallback cuts the text at
 * the last separator.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getdirname extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the directory name from the path represented by attribute value.'>" +
                    "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                    "<output desc='The directory name.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        if (Converter.isNullOrEmpty(value))return "";

        try
        {
            return Converter.parentPath(value);
        }
        catch (Exception err)
        {
            // fallback
            int index = value.lastIndexOf("\\");
            int tmp = value.lastIndexOf("/");
            // Taking the larger index handles mixed separators; for example, a\b/c.txt is cut at
            // the slash to give a\b.
            index = Math.max(index, tmp);

            String result = value;
            if (index >= 0)result = value.substring(0, index);
            // Without a separator the whole value is kept, so a bare "." or ".." is mapped to
            // empty text instead.
            if (result.equals("..") || result.equals(".")) return "";
            return result;
        }
    }
}
