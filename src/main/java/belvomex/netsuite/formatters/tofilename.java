/*
 * Rewrites a name so it can serve as a file name. A null name stays null, and a name made only of
 * dots becomes the same number of underscores. A name longer than 255 characters is cut to 255,
 * and each of the nine listed characters is replaced by an underscore. Unlike the other formatters
 * here, format checks for null itself.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class tofilename extends SingleValueNotNullFormatter implements RSBFormatter {

    public tofilename() {
    }

    /** 
     * Provides the information for documentation
     */
    public String info() {
        return
            "<rsb:info title='[rss:attr | tofilename()]' desc='Converts the attribute value to a valid filename, replaces invalid characters with _.'>" +
                "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
                "<output desc='A valid file name.'/>" +
            "</rsb:info>";
    }

    /** 
     * Main method to invoke the formatter.  
     * Takes in a string array as an argument and returns a reformatted string.
     */
    @Override
    public String format(String name, String args[]) throws RSBException
        {
            // These characters are swapped for an underscore; any character not in this array is
            // copied unchanged.
            char[] invalid = new char[]{'"', ':', '/', '*', '<', '>', '?', '\\', '|'}; 
            if (name == null)
                return null;
            // Removing every dot leaves an empty string, and the empty input also takes this
            // branch and yields an empty result. Example: "..." becomes "___".
            if (name.replaceAll("\\.", "").equals(""))
            {
                //  Only dots: replace each with an underscore
                String underscores = "";
                for (int i = 0; i < name.length(); i++)
                    underscores += '_';
                return underscores;
            }
            // Truncation happens before replacement, and each character maps to exactly one output
            // character, so the result never exceeds 255 characters.
            if (name.length() > 255)
            {
                name = name.substring(0, 255);
            }
            String result = "";
            int index = 0;
            while (index < name.length())
            {
                int k = 0;
                // This is a linear search; k ends equal to invalid.length when the character is
                // not listed. Example: for "a:b" only ':' matches, giving "a_b".
                while (k < invalid.length && name.charAt(index) != invalid[k])
                {
                    k++;
                }
                if (k != invalid.length)
                {
                    result += "_";
                    index++;
                }
                else
                {
                    result += name.charAt(index);
                    index++;
                }
            }
            return result;
        }
}
