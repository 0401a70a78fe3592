/*
 * Reformats a single date value: format reads an optional output format and an optional input
 * format from args, parses value through Converter.parseDate with DateValue.current() as an extra
 * argument, and formats the parsed date with the output format. info documents the two parameters
 * and the accepted format specifiers. Any exception from parsing or formatting is rethrown as an
 * RSBException.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class todate extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public todate(){
	}
	
	/** 
	 * Provides the information for documentation
	 */
	public String info() {
        return "<rsb:info title='[rss:attr | todate([outputformat][,inputformat])]' desc='Returns the date specified by attribute value formatted as specified by the parameter if one was provided.'>" +
                        "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
                        "<input name='outputformat' desc='The output format specifier. Valid specifiers include d(short date pattern), D(long date pattern), f(long date/short time pattern), F(long date/time pattern), g(general short date/time pattern), G(general short date/long time pattern), r or R(RFC1123 pattern), s(sortable date/time pattern), t(short time pattern), T(long time pattern), file(windows file time), 'MM/dd/yy', etc.' default=' ' />" +
                        "<input name='inputformat' desc='The input format specifier. Default is auto detected.'>" + 
			"<output desc='The current system date fromatted as specified.'/>" +
		    "</rsb:info>" 
		  ;
    }
	
	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string as an argument and returns a reformatted string.
	 */
	@Override
	public String format(String value, String[] args) throws RSBException
	{		
	    try
	    {
	        String outputFormat = null;
	        String inputFormat = null;
	        // With null args both formats stay null and the fallback below is skipped.
	        if(args != null)
	        {
	            if(args.length > 0)
	            {
	                outputFormat = args[0];
	            }
	            if(args.length > 1)
	            {
	                inputFormat = args[1];
	            }
	            // When Converter.isEmpty reports the output format empty, the input format is
	            // reused for output, so a date read with a given pattern is written back in that
	            // same pattern.
	            if(Converter.isEmpty(outputFormat))
	            {
	                outputFormat = inputFormat;
	            }
	        }
			return Converter.parseDate(value, DateValue.current(), inputFormat).format(outputFormat);
	    }
		catch(Exception e)
		{
			// Wrapping every failure, including unexpected runtime ones, leaves callers with a
			// single exception type to handle.
			throw new RSBException(Converter.formatterName(this), Converter.errorMessage(e));
		}
	}
}
