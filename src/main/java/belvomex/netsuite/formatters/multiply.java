/*
 * Multiplies the numeric value by an optional factor, 2 by default, using double arithmetic. The
 * product is returned as a string through Converter.toStr.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class multiply extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'[rss:attr | " 
			 + Converter.nameOf(this) 
			 + "([value])]\' desc=\'Returns the result of multiplying the numeric attribute "
			 + "value with the specified value of the parameter.\'>" 
			 + "<ns prefix=Math             name=http://www.vendor.example/formatters/math />"
			 + "<input name='value' desc='The numeric value to multiply the numeric attribute "
			 + "value by. Default is 2.' default='2'/>"
			 + "<output desc=\'The results of multiplying the numeric attribute value with "
			 + "the specified parameter value.\'/>"
			 + "</rsb:info>";
	}
	
	@Override
	public String format(String value, String[] args) throws RSBException
  {
    double d1 = Converter.toDouble(value,0.0);
    double d2 = 2.0;
        
    if (args != null && args.length > 0)
    {
      d2 = Converter.toDouble(args[0],2.0);
    }
    
    // Example: a value of "3" with no arguments gives 3.0 * 2.0 = 6.0, which is passed to
    // Converter.toStr.
    return Converter.toStr(d1 * d2);
  }
}
