/*
 * Returns the last segment of a path, or empty text for null, empty or directory-looking input as
 * judged by Converter.isDirectoryPath. File.getName does the normal split; if anything throws, a
 * manual fallback takes the text after the last separator.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.io.File;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getfilename extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the file name from the path represented by attribute value.'>" +
                    "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                    "<output desc='The name of the file, including the file extension.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        try
        {
            if (Converter.isNullOrEmpty(value) || Converter.isDirectoryPath(value)) return "";
            File file = new File(value);
            return file.getName();
        }
        catch (Exception err)
        {
            // fallback
            int index = value.lastIndexOf("\\");
            int tmp = value.lastIndexOf("/");
            index = Math.max(index, tmp);

            String result = value;
            // For example, dir/sub\file.txt gives file.txt; with no separator the whole value is
            // kept.
            if (index >= 0)result = value.substring(index + 1);
            // "." and ".." name directories rather than files, so both map to empty text.
            if (result.equals("..") || result.equals(".")) return "";
            return result;
        }
    }
}
