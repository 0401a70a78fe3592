package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Colorizes RSBScript for easier viewing.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | highlight()]' desc='Colorizes RSBScript for easier viewing.'&gt;
*   &lt;ns prefix=HTML /&gt;
*   &lt;output desc='The colorized HTML string.' /&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class highlight extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"()]' desc='Colorizes RSBScript for easier viewing.'>" +
           "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" +
           "<output desc='The colorized HTML string.' />" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    throw new RSBException(Converter.formatterName(this), "Not support this formatter.");
  }
}
