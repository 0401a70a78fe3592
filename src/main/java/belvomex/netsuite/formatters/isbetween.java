package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns true/false (or trueValue/falseValue) if the attribute value is between (or not between) the first and second parameters.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isbetween(lowvalue, highvalue[, ifbetween][, ifnotbetween])]' desc='Returns true(or ifbetween) if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value, false(or ifnotbetween) otherwise.'&gt;
*   &lt;ns prefix=Math /&gt;
*   &lt;input name='lowvalue' desc='The lower bound of the range to check.' required='true' /&gt;
*   &lt;input name='highvalue' desc='The higher bound of the range to check.' required='true' /&gt;
*   &lt;input name='ifbetween'    desc='Value returned if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value.' default='true'  /&gt;
*   &lt;input name='ifnotbetween' desc='Value returned if the attribute value is less than the first parameter value or greater than the second parameter value.' default='false' /&gt;
*   &lt;output desc='The string true/false or ifbetween/ifnotbetween as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class isbetween extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | isbetween(lowvalue, highvalue[, ifbetween][, ifnotbetween])]' desc='Returns true(or ifbetween) if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value, false(or ifnotbetween) otherwise.'>"+
           "<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
           "<input name='lowvalue' desc='The lower bound of the range to check.' required='true' />" +
           "<input name='highvalue' desc='The higher bound of the range to check.' required='true' />" +
           "<input name='ifbetween'    desc='Value returned if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value.' default='true'  />" +
           "<input name='ifnotbetween' desc='Value returned if the attribute value is less than the first parameter value or greater than the second parameter value.' default='false' />" +
           "<output desc='The string true/false or ifbetween/ifnotbetween as described.'/>" + 
           "</rsb:info>";
  }

  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    if (possibleParams.length < 2) {
      throw new RSBException(Converter.formatterName(this), "Formatter expects two parameters.");
    }
    
    double num = Converter.toDouble(value,0.0);
    double startPoint = Converter.toDouble(possibleParams[0],0.0);
    double endPoint = Converter.toDouble(possibleParams[1],0.0);
    
    String IfBetween = (possibleParams != null && possibleParams.length > 2)?possibleParams[2]:"true";
    String IfNotBetween = (possibleParams != null && possibleParams.length > 3)?possibleParams[3]:"false";
    
    return ((num >= startPoint) && (num <= endPoint))? IfBetween : IfNotBetween;
  }
}
