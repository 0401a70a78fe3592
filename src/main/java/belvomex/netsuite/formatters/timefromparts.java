/*
 * Builds a time-of-day string from five integer text arguments: hour, minute, seconds, fractions
 * and precision. format parses every argument first, then range-checks hour, minute, seconds and
 * precision, and only then assembles an HH:mm:ss text with an optional fractional suffix sized by
 * precision. info returns a fixed XML description of the same inputs for documentation. Any
 * malformed or out-of-range input ends in an RSBException rather than a partial result.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class timefromparts extends function implements RSBFormatter{
	
	public timefromparts(){
	}
	
	/** 
	 * Provides the information for documentation
	 */	
	public String info() {
		  return
		    "<rsb:info title='TIMEFROMPARTS(hour, minute, seconds, fractions, precision)'"+ 
		        " desc='Returns a time value for the specified hour, minute, and second.'>"+
			    "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />"+
			    "<input name='hour' desc='Integer expression specifying the hour.' req='true'/>"+
			    "<input name='minute' desc='Integer expression specifying the minute.' req='true'/>"+
			    "<input name='seconds' desc='Integer expression specifying the seconds.' req='true'/>"+
			    "<input name='fractions' desc='Integer expression specifying the fractions.' req='true'/>"+
			    "<input name='precision ' desc='Integer expression specifying the precision.' req='true'/>"+
			    "<output desc='A time value for the specified time and with the specified precision.' xs:type='datetime'/>"+
			 "</rsb:info>";
	}
	
		
	/** 
	 * Main method to invoke the formatter.  
	 * Takes in a string array as an argument and returns a reformatted string.
	 */
    @Override
    public String format(String[] args) throws RSBException 
	{   
    	// Exactly five arguments are required; a shorter or longer array is rejected before any
    	// parsing, so the indexes 0 to 4 used below stay in bounds.
    	if(args.length != 5)
		{
			throw new RSBException(Converter.formatterName(this),
					               "Formatter accepts 5 valued parameter.");
		}
        
        int hour;
        try 
		{
        	// Integer.parseInt throws on null, blank, non-numeric or out-of-int-range text; each
        	// field has its own catch so the message names the argument that failed.
        	hour = Integer.parseInt(args[0]);
        }
        catch (Exception e)
        {
          throw new RSBException(Converter.formatterName(this),
	                  			 "Hour is not a valid value.");
        }
        int minute;
        try 
		{
        	minute = Integer.parseInt(args[1]);
        }
        catch (Exception e)
        {
          throw new RSBException(Converter.formatterName(this),
	                  			 "Minute is not a valid value.");
        }
        int seconds;
        try 
		{
        	seconds = Integer.parseInt(args[2]);
        }
        catch (Exception e)
        {
          throw new RSBException(Converter.formatterName(this),
	                  			 "Seconds is not a valid value.");
        }

        int fractions;
        try 
		{
        	// Fractions is only parsed here; its digit count is fitted to precision when the
        	// result is built.
        	fractions = Integer.parseInt(args[3]);
        }
        catch (Exception e)
        {
          throw new RSBException(Converter.formatterName(this),
	                  			 "Fractions is not a valid value.");
        }

        int precision;
        try 
		{
        	precision = Integer.parseInt(args[4]);
        }
        catch (Exception e)
        {
          throw new RSBException(Converter.formatterName(this),
	                  			 "Precision is not a valid value.");
        }

        // Range checks run after all parsing, so a non-numeric later argument is reported before
        // an out-of-range earlier one.
        if (hour < 0 || hour > 23)
        {
            throw new RSBException(Converter.formatterName(this),
		                   		   "Value of hour does not fall into the valid range.");
        }
        
        if (minute < 0 || minute > 59)
        {
            throw new RSBException(Converter.formatterName(this),
                                   "Value of minute does not fall into the valid range.");
        }

        if (seconds < 0 || seconds > 59)
        {
            throw new RSBException(Converter.formatterName(this),
                                   "Value of second does not fall into the valid range.");
        }
        
        // Precision is the number of fractional digits in the output, from 0 to 7; 0 drops the
        // fractional part entirely.
        if (precision < 0 || precision > 7)
        {
            throw new RSBException(Converter.formatterName(this),
                                   "Value of precision does not fall into the valid range.");
        }

        // %02d zero-pads each field, e.g. hour 9, minute 5, seconds 7 gives 09:05:07.
        String result = String.format("%02d:%02d:%02d", hour, minute, seconds);
        String fraction = "" + fractions;
        // With fractions 5 and precision 3, two zeros are prefixed to give 005; with fractions
        // 123456 and precision 3, the else branch keeps the first three digits, 123.
        if(precision > fraction.length()) {
            for(int i = precision - fraction.length() ; i > 0 ; --i) fraction = "0" + fraction;
        } else if(precision <= 0) {
            // The decimal text of an int always has at least one character, so precision 0 never
            // takes the padding branch and always lands here.
            fraction = "";
        } else {
            fraction = fraction.substring(0,precision);
        }
        // Only a non-empty fraction adds the dot, so precision 0 yields plain 09:05:07 while
        // precision 3 with fractions 5 yields 09:05:07.005.
        if(fraction.length() > 0){
            result += "." + fraction;
	}
        return result;
} 
}
