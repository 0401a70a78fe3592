/*
 * Returns the remainder of the numeric value divided by the first argument, using double
 * arithmetic. The argument is required, and the result is turned into a string by Converter.toStr.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class modulus extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'[rss:attr | "
			+ Converter.nameOf(this)
			+ "(value)]\' desc=\'Returns the modulus of the numeric attribute value divided "
			+ "by the specified parameter value.\'>" 
			+ "<ns prefix=Math             name=http://www.vendor.example/formatters/math />"
			+ "<input name='value' desc='The number to divide the attribute value by.' required='true' />"
			+ "<output desc=\'The modulus of the attribute value divided by the specified " + 
				"parameter.\'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String args[]) throws RSBException
  {
    if (args.length < 1)
    {
      throw new RSBException(Converter.nameOf(this), "Formatter accepts single valued parameter.");
    }
    
    double d1 = Converter.toDouble(value,0.0);
    double d2 = Converter.toDouble(args[0],1.0);
    
    // Java's % on doubles keeps the sign of the dividend, so -7 % 3 gives -1.0, 7.5 % 2 gives 1.5,
    // and a divisor of 0 gives NaN.
    return Converter.toStr( d1 % d2 );
  }
}
