package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns true(or ifgreater) if the attribute value is greater than the parameter value, false (or ifnotgreater) otherwise.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isgreater(value[, ifgreater][, ifnotgreater])]' desc='Returns true(or ifgreater) if the attribute value is greater than the parameter value, false(or ifnotgreater) otherwise.'&gt;
*   &lt;ns prefix=Math /&gt;
*   &lt;input name='value' desc='The numeric value to compare with the attribute value.' required='true' /&gt;
*   &lt;input name='ifgreater'    desc='Value returned if the attribute value is greater than the parameter value.' default='true'  /&gt;
*   &lt;input name='ifnotgreater' desc='Value returned if the attribute value is not greater than the parameter value.' default='false' /&gt;
*   &lt;output desc='The string true/false or ifgreater/ifnotgreater as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class isgreater extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"(value[, ifgreater][, ifnotgreater])]' desc='Returns true(or ifgreater) if the attribute value is greater than the parameter value, false(or ifnotgreater) otherwise.'>" +
           "<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
           "<input name='value' desc='The numeric value to compare with the attribute value.' required='true' />" +
           "<input name='ifgreater'    desc='Value returned if the attribute value is greater than the parameter value.' default='true'  />" +
           "<input name='ifnotgreater' desc='Value returned if the attribute value is not greater than the parameter value.' default='false' />" +
           "<output desc='The string true/false or ifgreater/ifnotgreater as described.'/>" + 
           "</rsb:info>";
  }

  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    if (possibleParams.length < 1) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
    }
    
    double num1 = Converter.toDouble(value,0.0);
    double num2 = Converter.toDouble(possibleParams[0],0.0);
    
    String IfGreater = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"true";
    String IfNotGreater = (possibleParams != null && possibleParams.length > 2)?possibleParams[2]:"false";
    
    return (num1 > num2)? IfGreater : IfNotGreater;
  }
}
