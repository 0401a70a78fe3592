/*
 * Alias formatter for sysutcdatetime: it inherits all formatting behavior and overrides only info,
 * so its descriptor is titled GETUTCDATE and names its counterpart.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBFormatter;

public class getutcdate extends sysutcdatetime implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='GETUTCDATE()' desc='Returns the current system date and time as UTC time. It is equal to SYSUTCDATETIME.'>" +
                    "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />" +
                    "<output desc='The current system date fromatted as specified.' xs:type='datetime'/>" +
                "</rsb:info>";
        return info;
    }
}
