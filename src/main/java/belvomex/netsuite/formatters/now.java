package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class now extends SingleValueFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | " + Converter.formatterName(this).toLowerCase() + "([outputformat])]' desc='Returns the current system date and time.'>" + 
      "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" + 
      "<input name='outputformat' desc='The format specifier. Valid specifiers include d(short date pattern), D(long date pattern), f(long date/short time pattern), F(long date/time pattern), g(general short date/time pattern), G(general short date/long time pattern), r or R(RFC1123 pattern), s(sortable date/time pattern), t(short time pattern), T(long time pattern), file(windows file time), 'MM/dd/yy', etc.' default=' ' />" + 
      "<output desc='Current date and time.'/>" + 
      "</rsb:info>";
  }
  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    return DateValue.getInstance().formatDate(params != null && params.length > 0 ? params[0] : null, false);
  }
}
