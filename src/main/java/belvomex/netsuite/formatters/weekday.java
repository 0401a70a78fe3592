/*
 * Parses a date attribute, using the first parameter as the input format when one is given, and
 * returns the day of the week as an integer string by lowering dayOfWeek() by one and wrapping -1
 * to 6.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class weekday extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | " + Converter.formatterName(this) + "([inputformat])]' desc='Returns the day of the week as an integer, where Monday is 0 and Sunday is 6.'>" + 
      "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" + 
      "<input name='inputformat' desc='The input format specifier. Default is auto detected.'>" + 
      "<output desc='The day of the week as integer.' />" + 
      "</rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    try
    {
      String dformat = null;

      // A null or empty params array leaves dformat null for parseDate.
      if ((params != null) && (params.length > 0)) {
        dformat = params[0];
      }
      int i = Converter.parseDate(value, DateValue.getInstance(), dformat).dayOfWeek() - 1;

      // Only a dayOfWeek() of 0 gives -1 here, which wraps to 6; a dayOfWeek() of 3 gives 2.
      if (i < 0)
        i = 6;
      return Converter.intToString(i);
    }
    catch (Exception e) {
      // Any failure, including a parse error, is rethrown as an RSBException tagged with this
      // formatter's name.
      throw new RSBException(Converter.formatterName(this), Converter.describeException(e));
    }
  }
}
