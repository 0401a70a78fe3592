/*
 * Maps a path to one of two caller-chosen strings, depending on whether the file exists; info()
 * describes that usage. format starts from "true" and "false" and replaces them with the first and
 * second arguments when they are given. A null or empty path takes the not-exists branch without
 * touching the file system.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class fileexists extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | fileexists([ifexist][, ifnotexist])]' desc='Returns true(or ifexist) if the file exists, false(or ifnotexist) otherwise.'>" +
                     "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                     "<input name='ifexist' desc='The value returned if file exists.' default= 'true' />" +
                     "<input name='ifnotexist' desc='The value returned if file does not exists.' default= 'false' />" +
                     "<output desc='The string true/false or ifexist/ifnotexist as described.'/>" +
                "</rsb:info>";

        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        String ifexist = "true";
        String ifnotexist = "false";
        if (args != null && args.length > 0)ifexist = args[0];
        if (args != null && args.length > 1) ifnotexist = args[1];

        // The emptiness check comes first, so Converter.fileExists is only asked about a non-empty
        // path.
        if (!Converter.isNullOrEmpty(value) && Converter.fileExists(value))
        {
            return ifexist;
        }
        return ifnotexist;
    }
}
