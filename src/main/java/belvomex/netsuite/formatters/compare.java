/*
 * Compares the date held in an attribute value with a second date, given as the first parameter or
 * else the current time, and returns the result of that comparison as text. info builds the
 * descriptor markup that names the parameters, and format does the work, parsing both dates with
 * one optional input format.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class compare extends SingleValueNotNullFormatter implements RSBFormatter{

    public String info() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info title='[rss:attr | ").append(Converter.getClassName(this)).append("([value][, inputformat])]' "); 
        sb.append("desc='Returns a signed number indicating the relative values of dates ");
        sb.append("represented by the attribute value and parameter value.'>");
        sb.append("<ns prefix='Date'           name=http://www.formatlib.example/formatters/date />");
        
        sb.append("<input name='value' desc='String representation of the date that will be compared with the attribute value. Default is now.'/>");
        
        sb.append("<input name='inputformat' desc='The input format specifier. Default is auto detected.'/>");
        
        sb.append("<output desc='A signed number that will be less than 0 if date represented by attribute value is after the date represented ");
        sb.append("by parameter value, 0 if they are they same, greater than 0 if  if date represented by attribute value is before the date represented by parameter value.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
    }

	/**
	 * Any failure while parsing or comparing, such as a malformed date string, is rethrown as an
	 * RSBException tagged with this class name.
	 */
	public String format(String value, String[] param) throws RSBException {
		try{
			DateValue compareWith = DateValue.now();
			
			String inputformat=null;
			
			if(param!=null){
				// The input format is read before the first parameter is parsed so that parse can
				// use it; with a one-element array it stays null.
				if(param.length>1) inputformat = param[1];
				// A null or empty first parameter leaves the comparison date at the current time.
				if(param.length>0 && !Converter.isNullOrEmpty(param[0])) compareWith = DateValue.parse(param[0],inputformat);
			}
			
			DateValue dateValue = Converter.toDate(value, DateValue.now(), inputformat);
			
			// The sign of diff carries the ordering described in info and is returned unchanged as
			// a string.
			long diff = dateValue.compare(compareWith);
			
			return Converter.valueOf(diff);
		}catch(Exception e){
			throw new RSBException(Converter.getClassName(this), Converter.errorMessage(e));
		}
	}
}
