/*
 * Rounds the numeric attribute value up to the nearest integer and returns it formatted by
 * Converter.formatDouble.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class ceiling extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | " + Converter.getClassName(this) + "()]' desc='Returns the smallest integer greater than or equal to numeric attribute value.'>" + "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" + "<output desc='The smallest integer greater than or equal to the specified attribute value.'/>" + "</rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // Math.ceil rounds toward positive infinity, so 2.3 gives 3.0 and -2.7 gives -2.0 before
    // formatting.
    return Converter.formatDouble(Math.ceil(Converter.toDouble(value, 0.0D)));
  }
}
