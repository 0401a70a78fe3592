/*
 * Builds an HTML mailto link around the attribute value. The recipient comes from the first
 * argument and an optional subject from the second. The address and the link text pass through
 * Converter.htmlEncode, while the subject is URL-encoded into a query string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class tomailto extends SingleValueNotNullFormatter implements RSBFormatter {

    public tomailto(){
    }

    /**
     * Provides the information for documentation
     */
    public String info(){
        return "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "(email[, subject])]"
		+ "' desc='Creates a mailto link to the email address specified by the parameter.'>"
		+  "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />"
		+  "<input name='email' desc='The email address of the recipient.' required='true' />"
                +  "<input name='subject' desc='An optional default subject to use for the the email.' />"
		+  "<output desc='The text represented by the attribute value displayed as hyperlink.' />" 
		+ "</rsb:info>";
    }

    /**
     * Main method to invoke the formatter.
     * Takes in a string array as an argument and returns a reformatted string.
     */
    @Override
    public String format(String value, String args[]) throws RSBException
        {
            // At least one argument is required; arguments beyond the second are accepted and
            // ignored.
            if (args.length < 1)
            {
                throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
            }
            if (args.length > 1)
            {
                // Any '+' that Converter.urlEncode leaves in the subject is rewritten as %20. The
                // subject is appended after "?subject=" only when a second argument exists.
                return "<a href=\"mailto:" + Converter.htmlEncode(args[0], false) + "?subject=" + Converter.urlEncode(args[1]).replace("+", "%20") + "\">" + Converter.htmlEncode(value, false) + "</a>";
            }
            // Without a subject, the href holds only the encoded address.
            return "<a href=\"mailto:" + Converter.htmlEncode(args[0], false) + "\">" + Converter.htmlEncode(value, false) + "</a>";
        }
}
