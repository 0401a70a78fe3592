/*
 * Returns the canonical absolute path of the process's current working directory and ignores both
 * argument arrays. Resolving "." through getCanonicalPath resolves relative segments and symbolic
 * links. An IOException from that resolution is rethrown as an RSBException whose message names
 * the failed lookup.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.io.File;
import java.io.IOException;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class getcwd implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | getcwd()]' desc='Returns the current working directory.'>" +
                    "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                    "<output desc='The current working directory.'/>" +
                "</rsb:info>";

        return info;
    }

    public String format(String[] args, String[] extraArgs) throws RSBException
    {
        try
        {
            return new File(".").getCanonicalPath();
        }
        catch (IOException err)
        {
            throw new RSBException(Converter.formatterName(this), "Could not get current directory: " + Converter.messageOf(err));
        }
    }
}
