package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class addstyle extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | " + Converter.getClassName(this) + "(style)]' desc='Adds style to a string represented  by the attribute value.'>" + "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />" + "<input  name='style' desc='The style that we want to apply to the string represented by the attribute value.' required='true' />" + "<output desc='The string after the style was added.' />" + "</rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // Only params[0] is used; with fewer than one parameter an RSBException is raised.
    if (params.length < 1)
    {
      throw new RSBException(Converter.getClassName(this), "Formatter accepts single valued parameter.");
    }
    // Both parts are inserted verbatim with no quotes added around the style, so value "Hi" with
    // parameter 'color:red' (quotes included) gives <span style='color:red'>Hi</span>.
    String html = "<span style=" + params[0] + ">" + value + "</span>";
    return html;
  }
}
