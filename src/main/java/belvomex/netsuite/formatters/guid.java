/*
 * Produces a random 32-hex-digit identifier, grouped 8-4-4-4-12 with dashes only when the first
 * argument parses as true. generateGuid builds eight 4-digit hex blocks from one static Random,
 * which is created on first use, seeded with the current time and shared by all instances. Dashes
 * go after the second through fifth blocks, and format strips them unless dashes were requested.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.util.Date;
import java.util.Random;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class guid extends SingleValueFormatter implements RSBFormatter
{
    private static java.util.Random random;

    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | guid([printslashes])]' desc='Returns a new Guid.  If true is specified as a parameter, the slashes will be included.'>" +
                    "<ns prefix=Miscellaneous    name=http://www.belvomex.com/formatters/misc />" +
                    "<input name='printslashes' desc='The new Guid.' default='False'/>" +
                    "<output desc='The new Guid.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String value, String[] args) throws RSBException
    {
        boolean dashes = false;
        if (args != null && args.length > 0) dashes = Converter.parseBoolean(args[0], false);
        String result = generateGuid();
        if (!dashes) result = result.replaceAll("-", "");
        return result;
    }

    private static String generateGuid()
    {
        // generate simple guid
        if (random == null)random = new Random(new Date().getTime());

        String result = "";
        for (int i = 0; i < 8;i++)
        {
            // nextInt(65536) gives 0 to 65535, which is at most four hex digits; for example, 255
            // becomes "ff" and is padded to "00ff".
            String part = Integer.toHexString(random.nextInt(65536));
            while (part.length() < 4)part = "0" + part;
            result += part;

            if (i == 1 || i == 2 || i == 3 || i == 4)
                result += "-";
        }
        return result;
    }
}
