/*
 * Reads the attribute value as a double and formats it as US dollars with a chosen number of
 * decimal places, two by default.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.text.NumberFormat;
import java.util.Locale;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class currency extends SingleValueNotNullFormatter implements RSBFormatter{
    public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='[rss:attr | currency([count])]' desc='Returns the numeric value formatted as currency.'>");
		sb.append("<ns prefix=String         name=http://www.formatlib.example/formatters/string />");
		
		sb.append("<input name='count' desc='Indicates how many places to the right of the decimal are displayed.' default='2'/>");
		
		sb.append("<output desc='The original value, formatted as currency.'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
    }
	public String format(String value, String[] param) throws RSBException {
		int count = 2;
		// With no parameter, and as the fallback passed to Converter.toInt, the count is 2 places.
		if(param!=null && param.length>0) count = Converter.toInt(param[0], 2);
		
		double val = Converter.toDouble(value, 0.0);
		
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
		// A negative count leaves the currency instance's own fraction-digit settings in place.
		// Setting maximum and minimum together fixes the decimals exactly, so "1234.5" with 2
		// gives "$1,234.50".
		if(count>=0){
			format.setMaximumFractionDigits(count);
			format.setMinimumFractionDigits(count);
		}
		
		return format.format(val);
	}
}
