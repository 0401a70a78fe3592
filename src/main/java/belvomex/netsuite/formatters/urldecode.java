/*
 * URL-decodes an attribute value by handing it straight to Converter.urlDecode; the params array
 * is ignored.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class urldecode extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | urldecode()]' desc='Converts the attribute value to an URL decoded string.'>" + 
      "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />" + 
      "<output desc='The result of URL decoding.'/>" + 
      "</rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // Exceptions from Converter.urlDecode are not caught or wrapped here.
    return Converter.urlDecode(value);
  }
}
