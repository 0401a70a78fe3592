package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class abs extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | " + Converter.getClassName(this) + "()]' desc='Returns the absolute value of the numeric attribute value.'>" + "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" + "<output desc='The absolute value of the specified attribute value.'/>" + "</rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // The value is parsed as a double with 0.0 passed as the default, then formatted by
    // Converter.formatDouble; for example "-3.5" becomes 3.5 before formatting.
    return Converter.formatDouble(Math.abs(Converter.toDouble(value, 0.0D)));
  }
}
