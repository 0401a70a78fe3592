/*
 * Parses a date attribute, using the first parameter as the input format when one is given, and
 * returns the year component of the parsed date as a string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class year extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "()]' desc='Returns the year component of the date represented by the attribute value .'>" + 
      "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" + 
      "<input name='inputformat' desc='The input format specifier. Default is auto detected.'>" + 
      "<output desc='The year.'/>" + 
      "</rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    try
    {
      String dformat = null;

      // A null or empty params array leaves dformat null, so the format choice falls to
      // Converter.parseDate.
      if ((params != null) && (params.length > 0)) {
        dformat = params[0];
      }
      return Converter.intToString(Converter.parseDate(value, DateValue.getInstance(), dformat).year());
    } catch (Exception e) {
      throw new RSBException(Converter.formatterName(this), Converter.describeException(e));
    }
  }
}
