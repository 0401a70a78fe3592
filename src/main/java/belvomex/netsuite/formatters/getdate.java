/*
 * Inherits its timestamp behaviour from current_timestamp and only replaces info(), so the
 * description carries the GETDATE() title.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBFormatter;

public class getdate extends current_timestamp implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='GETDATE()' desc='Returns the current database system timestamp as a datetime value. It is equal to CURRENT_TIMESTAMP and SYSDATETIME.'>" +
                    "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />" +
                    "<output desc='Returns current system timestamp.' xs:type='datetime'/>" +
                "</rsb:info>";
        return info;
    }
}
