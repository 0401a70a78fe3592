package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBFormatter;

/**
* Converts the attribute value to an HTML encoded string.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title = '[rss:attr | htmlencode()]' desc='Converts the attribute value to an HTML encoded string.'&gt;
*   &lt;ns prefix=HTML /&gt;
*   &lt;input name='escapespaces' desc='Whether or not to encode spaces in the value. The default value is false.'&gt;
*   &lt;output desc='The result of HTML encoding.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class htmlencode extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title = '[rss:attr | htmlencode()]' desc='Converts the attribute value to an HTML encoded string.'>" +
           "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" +
           "<input name='escapespaces' desc='Whether or not to encode spaces in the value. The default value is false.'>"+
           "<output desc='The result of HTML encoding.'/>" +
           "</rsb:info>";
  }

  @Override
  public String format(String value, String[] possibleParams) {
    if (Converter.isEmpty(value)) return "";

    if (possibleParams!=null && possibleParams.length>0)
      return Converter.htmlEncode(value, possibleParams[0].toLowerCase().equals("true"));

    return Converter.htmlEncode(value, false);
 }
}
