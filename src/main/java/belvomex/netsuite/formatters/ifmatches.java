package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.ValueMatcher;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* If attribute value matches the parameter value, returns a second parameter, otherwise a third.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | ifmatches(value[, ifmatch][, ifnotmatch])]' desc='If attribute value matches the first parameter, returns the second parameter, otherwise the third.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='value'      desc='The value that will be compared with the attribute value.' required='true' /&gt;
*   &lt;input name='ifmatch'    desc='Value returned if the attribute value matches with the parameter value.' default='true'  /&gt;
*   &lt;input name='ifnotmatch' desc='Value returned if the attribute value does not match the parameter value.' default='false' /&gt;
*   &lt;output desc='The result of the match.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class ifmatches extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | ifmatches(value[, ifmatch][, ifnotmatch])]' desc='If attribute value matches the first parameter, returns the second parameter, otherwise the third.'>" +
           "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
           "<input name='value'      desc='The value that will be compared with the attribute value.' required='true' />" +
           "<input name='ifmatch'    desc='Value returned if the attribute value matches with the parameter value.' default='true'  />" +
           "<input name='ifnotmatch' desc='Value returned if the attribute value does not match the parameter value.' default='false' />" +
           "<output desc='The result of the match.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    String outputTrue = "true";
    String outputFalse = "false";
    if (possibleParams.length < 1) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter at least.");
    }
    if (possibleParams.length > 1) {
      outputTrue = possibleParams[1];
    }
    if (possibleParams.length > 2) {
      outputFalse = possibleParams[2];
    }
    
    return ValueMatcher.matches(value, possibleParams[0]) ? outputTrue : outputFalse;
  }
}
