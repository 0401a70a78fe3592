/*
 * Reports whether the attribute value names an existing directory. It returns caller-supplied
 * strings for each outcome, "true" and "false" by default.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class direxists extends SingleValueNotNullFormatter implements RSBFormatter {
    public String info() {
        return "<rsb:info title='[rss:attr | direxists([ifexist][, ifnotexist])]' " +
        		  "desc='Returns true(or ifexist) if the directory exists, false(or ifnotexist) otherwise.'>" +
        		  "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />" +
        		  "<input name='ifexist' desc='The value returned if directory exists.' default= 'true' />" +
        		  "<input name='ifnotexist' desc='The value returned if directory does not exists.' default= 'false' />" +        		  
        		  "<output desc='The string true/false or ifexist/ifnotexist as described.'/>" +
        		  "</rsb:info>";
    }
    @Override
    public String format(String input, String[] args) throws RSBException {
    	String ifexists = "true";
    	// Each override is read on its own, so passing one argument changes only the value
    	// returned on success.
    	if (args != null && args.length > 0) {
    		ifexists = args[0];
    	}
    	String ifnotexists = "false";
    	if (args != null && args.length > 1) {
    		ifnotexists = args[1];
    	}
    	
    	// Starting at false means an empty path yields ifnotexists without any file system check.
    	boolean result = false;
    	if (!Converter.isEmpty(input)) {
    		result = Converter.exists(input);
    		// isDirectory is consulted only after exists succeeds, so result is true only when
    		// both calls return true.
    		if (result) {
    			result = Converter.isDirectory(input);
    		}
    	}

		return (result)?ifexists:ifnotexists;
    }

}
