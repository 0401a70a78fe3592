package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Converts the attribute value to an HTML decoded string.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title = '[rss:attr | htmldecode()]' desc='Converts the attribute value to an HTML decoded string.'&gt;
*   &lt;ns prefix=HTML /&gt;
*   &lt;output desc='The result of HTML decoding.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class htmldecode extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title = '[rss:attr | htmldecode()]' desc='Converts the attribute value to an HTML decoded string.'>" +
           "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" +
           "<output desc='The result of HTML decoding.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    if (Converter.isEmpty(value)) return "";
    return Converter.htmlDecode(value);
  }
}
