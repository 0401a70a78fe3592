package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns true (or ifless) if the attribute value is less than the parameter value, false (or ifnotless)  otherwise.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isless(value[, ifless][, ifnotless])]' desc='Returns true(or ifless) if the attribute value is less than the parameter value, false(or ifnotless) otherwise.'&gt;
*   &lt;ns prefix=Math /&gt;
*   &lt;input name='value' desc='The numeric value to compare with the attribute value.' required='true' /&gt;
*   &lt;input name='ifless'    desc='Value returned if the attribute value is less than the parameter value.' default='true'  /&gt;
*   &lt;input name='ifnotless' desc='Value returned if the attribute value is not less than the parameter value.' default='false' /&gt;
*   &lt;output desc='The string true/false or ifless/ifnotless as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class isless extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"(value[, ifless][, ifnotless])]' desc='Returns true(or ifless) if the attribute value is less than the parameter value, false(or ifnotless) otherwise.'>"+
           "<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
           "<input name='value' desc='The numeric value to compare with the attribute value.' required='true' />" +
           "<input name='ifless'    desc='Value returned if the attribute value is less than the parameter value.' default='true'  />" +
           "<input name='ifnotless' desc='Value returned if the attribute value is not less than the parameter value.' default='false' />" +
           "<output desc='The string true/false or ifless/ifnotless as described.'/>" +
           "</rsb:info>";
  }


  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    if (possibleParams.length < 1) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
    }
    double num1 = Converter.toDouble(value,0.0);
    double num2 = Converter.toDouble(possibleParams[0],0.0);
    
    String IfLess = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"true";
    String IfNotLess = (possibleParams != null && possibleParams.length > 2)?possibleParams[2]:"false";
    
    return (num1 < num2)? IfLess : IfNotLess;
  }
}
