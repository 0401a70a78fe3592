/*
 * Implements EOMONTH. format validates one or two arguments, parses the start date, applies an
 * optional month offset and returns the last day of the resulting month as yyyy-MM-dd text.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class eomonth extends function implements RSBFormatter { 
  public String info() {
    return "<rsb:info title='EOMONTH(start_date [, month_to_add ])' desc='Returns the last day of the month that contains the specified date, with an optional offset.'>" +
       "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />" +
       "<input name='start_date' desc='Date expression specifying the date for which to return the last day of the month.' req=true />" +
       "<input name='month_to_add' desc='Optional integer expression specifying the number of months to add to start_date.' />" +
       "<output desc='The date of the last day of the month.' xs:type='date'/>" +
       "</rsb:info>";
  }
  
  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length < 1) throw new RSBException(Converter.className(this), "Formatter accepts at least 1 valued parameter."); 
    if (args.length > 2) throw new RSBException(Converter.className(this), "Formatter accepts at most 2 valued parameter."); 
    String start_date = args[0];
    String month_to_add = "";
    // A missing offset stays as the empty string and is treated as zero below.
    if (args.length > 1) month_to_add = args[1];
    
    int monthtoadd = 0;
    DateValue s_date = null;
   
    // An empty or null start date is rejected with the same message as an unparseable one.
    if(start_date != null && start_date.length() > 0) {
      try {
	  s_date = DateValue.parse(start_date);
      } catch(Exception x) {
	  throw new RSBException(Converter.className(this), "start_date is not a valid date.");
      }
    } else {
      throw new RSBException(Converter.className(this), "start_date is not a valid date.");
    }
    
    try {
      if(month_to_add != null && month_to_add.length() > 0) {
	// Integer.parseInt accepts a leading minus sign, so a negative offset moves backwards.
	monthtoadd = Integer.parseInt(month_to_add);
      }
    } catch(Exception x) {
      throw new RSBException(Converter.className(this), "month_to_add must be an integer value.");
    }
    
    // first day of the following month, then one day back
    s_date.addMonths(monthtoadd + 1);
    // Only the year and month are carried over, so the start date's day never affects the result.
    // Rebuilding from day one avoids relying on how addMonths treats days past the end of a month.
    DateValue lastDay = new DateValue(s_date.year(), s_date.month(), 1);
    // For a January start with offset 0, s_date moves into February and lastDay begins on
    // February's first day; stepping back one day lands on the final day of January.
    lastDay.addDays(-1);
    
    return lastDay.format("yyyy-MM-dd");
    
  } 
}
