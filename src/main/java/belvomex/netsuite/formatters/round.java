/*
 * Rounds the numeric attribute value to a number of decimal places, 2 unless an argument says
 * otherwise, by scaling with a power of ten and applying Math.round.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class round extends SingleValueNotNullFormatter implements RSBFormatter{
  public String info() {
		return 
		"<rsb:info title='[rss:attr | " + Converter.className(this) + "([value])]'"+
							" desc='Returns the numeric attribute value, rounded to the number of decimal places specified by the parameter.'>"+
    "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" + 
     	"<input name='value' desc='Number of decimal places.' default='2' />"+ 
		  "<output desc='Result of rounding the attribute value to the specified number of decimal places.'/>"+ 
		  "</rsb:info>";
  }
  
  public String format(String value, String[] args) throws RSBException{
	  int prec=2;
	  if(args!=null && args.length > 0)
	  	prec = Converter.toInt(args[0], 2);
	  double x = Converter.toDouble(value,0.0);
	  // For 1.2367 at precision 2: 123.67 rounds to 124, then 124 / 100 = 1.24; a precision of -1
	  // turns 1234 into 1230.
	  x = Math.round(x*Math.pow(10,prec))/Math.pow(10,prec);
	  return Converter.fromDouble(x);	  
  }
};
