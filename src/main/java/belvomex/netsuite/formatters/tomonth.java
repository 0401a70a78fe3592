/*
 * Maps a month number in the attribute value to its English month name. The value is returned
 * unchanged when it does not give an index inside the twelve-entry array.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class tomonth   extends SingleValueNotNullFormatter implements RSBFormatter {

	public tomonth(){
	}
	
	/** 
	 * Provides the information for documentation
	 */
    public String info() {
        return "<rsb:info title='[rss:attr | " 
                + Converter.formatterName(this) 
                + "()]' desc='Returns the name of the month for the numeric value specified by the attribute value.'>" + 
                    "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />"+ 
                    "<output desc='The name of the month.' />" +
		        "</rsb:info>";
		}

	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string as an argument and returns a reformatted string.
	 */
	@Override
	public String format (String value, String[] args) throws RSBException 
	{
		String months[] = { "January", "February", "March",	"April", "May",	"June",	"July",
			"August", "September", "October", "November", "December" };
		// The one-based month is shifted to a zero-based index. Example: "3" gives index 2, which
		// is "March".
		int month_val = Converter.toInt(value, 0) - 1;
		if (month_val >= 0 && month_val < months.length) {
			return months[month_val];
		} else {
			// An out-of-range value, such as "13" (index 12) or "0" (index -1), returns the
			// original string rather than raising an error.
			return value;
		}
	}

	
	
}
