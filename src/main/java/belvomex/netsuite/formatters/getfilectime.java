/*
 * Reads the creation time of the file named by the attribute value and returns it in DateValue's
 * "s" format. The NIO attribute lookup gives a FileTime, which is converted to milliseconds and
 * then to a java.util.Date before being wrapped in DateValue. A missing file or unreadable
 * attributes raise IOException, which is rethrown as an RSBException with the formatter name. Null
 * or empty input returns empty text without touching the disk.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getfilectime extends SingleValueNotNullFormatter implements RSBFormatter
{
    public String info()
    {
       String info =
                "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the creation time of a file represented by the attribute value.'>" +
                    "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                    "<output desc='The creation time of a file.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        if (Converter.isNullOrEmpty(value)) return "";

        File file = new File (value);
        try {
            return new DateValue(new Date(Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis())).format("s");
        } catch (IOException e) {
            throw new RSBException(Converter.formatterName(this), Converter.messageOf(e));
        }
    }
}
