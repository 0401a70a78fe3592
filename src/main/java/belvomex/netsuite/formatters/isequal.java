package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns true(or ifequal) if the attribute value is equal the parameter value, false (or ifnotequal) otherwise.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isequal(value[, ifequal][, ifnotequal])]' desc='Returns true(or ifequal) if the attribute value is equal the parameter value, false(or ifnotequal) otherwise.'&gt;
*   &lt;ns prefix=Math /&gt;
*   &lt;input name='value' desc='The numeric value to compare with the attribute value.' required='true' /&gt;
*   &lt;input name='ifequal'    desc='Value returned if the attribute value is equal the parameter value.' default='true'  /&gt;
*   &lt;input name='ifnotequal' desc='Value returned if the attribute value is not equal the parameter value.' default='false' /&gt;
*   &lt;output desc='The string true/false or ifequal/ifnotequal as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>	
*/	
public class isequal extends SingleValueNotNullFormatter implements RSBFormatter {
  public String info() {
    return "<rsb:info title='[rss:attr | isequal(value[, ifequal][, ifnotequal])]' desc='Returns true(or ifequal) if the attribute value is equal the parameter value, false(or ifnotequal) otherwise.'>"+
           "<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
           "<input name='value' desc='The numeric value to compare with the attribute value.' required='true' />" +
           "<input name='ifequal'    desc='Value returned if the attribute value is equal the parameter value.' default='true'  />" +
           "<input name='ifnotequal' desc='Value returned if the attribute value is not equal the parameter value.' default='false' />" +
           "<output desc='The string true/false or ifequal/ifnotequal as described.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    if (possibleParams.length < 1) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
    }
    
    double num1 = Converter.toDouble(value,0.0);
    double num2 = Converter.toDouble(possibleParams[0],0.0);
    
    String IfEqual = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"true";
    String IfNotEqual = (possibleParams != null && possibleParams.length > 2)?possibleParams[2]:"false";
    
    return (num1 == num2)? IfEqual : IfNotEqual;
  }
}
