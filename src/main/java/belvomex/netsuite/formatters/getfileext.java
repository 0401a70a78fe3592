/*
 * Formatter that extracts a file's extension, including its leading dot, from a path value. It
 * first reduces the path to a bare file name with getfilename, so dots in directory names are
 * never matched.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getfileext extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the file extension from the path represented by attribute value.'>" +
                    "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                    "<output desc=\"\"The extension of the file, ie '.htm'.\"\"/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        if (Converter.isNullOrEmpty(value)) return "";
        // use filename to remove any directory name part
        String filename = new getfilename().format(value, null);
        // Uses the last dot, so 'report.tar.gz' yields '.gz'; a name with no dot returns the empty
        // string.
        int index = filename.lastIndexOf('.');
        if (index < 0)return "";
        return filename.substring(index);
    }
}
