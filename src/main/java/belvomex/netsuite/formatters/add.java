/*
 * Adds a numeric increment, taken from the first parameter or else 1, to the attribute value and
 * returns the sum formatted by Converter.formatDouble.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class add extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | " + Converter.getClassName(this) + "([value])]' desc='Returns the sum of the numeric attribute value and the value specified by the parameter.'>" + "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" + "<input name='value' desc='The numeric value to add to the specified attribute value. Default is 1.' default='1'/>" + "<output desc='Result of adding the specified parameter value to the attribute value.'/>" + "</rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    double number = Converter.toDouble(value, 0.0D);
    double increment = 1.0D;
    // With null or empty params the increment stays 1; for example value 5 with params [2.5] gives
    // formatDouble(7.5), while value 5 with no params gives formatDouble(6).
    if ((params != null) && (params.length > 0))
    {
      increment = Converter.toDouble(params[0], 1.0D);
    }
    return Converter.formatDouble(number + increment);
  }
}
