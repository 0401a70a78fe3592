package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.util.regex.Matcher;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Highlights occurences of the specified keyword for easier viewing.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | highlightword(keyword)]' desc='Highlights occurences of the specified keyword for easier viewing.'&gt;
*   &lt;ns prefix=HTML /&gt;
*   &lt;input name='keyword' desc='The keyword to highlight.' required='true'/&gt;
*   &lt;output desc='The highlighted HTML string.' /&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class highlightword extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"(keyword)]' desc='Highlights occurences of the specified keyword for easier viewing.'>" +
           "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" +
           "<input name='keyword' desc='The keyword to highlight.' required='true'/>" +
           "<output desc='The highlighted HTML string.' />" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    // The keyword is required.
    if (possibleParams.length < 1) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
    } 
    // An empty keyword returns the value unchanged.
    if (Converter.isEmpty(possibleParams[0])) return value;
    String markedText = "<span style='background-color:#FFFF00'>" + possibleParams[0] + "</span>";
    // The keyword appears in the output as passed, not as matched: keyword "foo" turns "Foo bar"
    // into the span wrapping "foo", then " bar". quoteReplacement keeps "$" or "\" in the keyword
    // literal in the replacement.
    return value.replaceAll("\\b(?i)"+Converter.escapeRegex(possibleParams[0])+"\\b", Matcher.quoteReplacement(markedText));
  }
}
