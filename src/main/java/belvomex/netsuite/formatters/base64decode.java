package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class base64decode extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title = '[rss:attr | base64decode()]' desc='Converts the attribute value to an Base64 decoded string.'><ns prefix=String         name=http://www.belvomex.com/formatters/string /><output desc='The result of Base64 decoding.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // Null or empty input short-circuits to an empty string without calling the decoder.
    if (Converter.isNullOrEmpty(value))
    {
      return "";
    }
    return Converter.base64Decode(value);
  }
}
