package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns true  (or ifleap) if the year represented by the attribute value is a leap year. Else returnes false (or ifnotleap).
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isleap([ifleap][, ifnotleap])]' desc='Returns true(or ifleap) if the year represented by the attribute value(4 digits) is a leap year. Otherwise returnes false(or ifnotleap).'&gt;
*   &lt;ns prefix='Date' /&gt;
*   &lt;input name='ifleap'    desc='Value returned if the attribute value is a leap year.' default='true'  /&gt;
*   &lt;input name='ifnotleap' desc='Value returned if the attribute value is not a leap year.' default='false' /&gt;
*   &lt;output desc='True(or ifleap) if the year is leap. False(or ifnotleap) otherwise.' /&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>	
*/	
public class isleap extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"([ifleap][, ifnotleap])]' desc='Returns true(or ifleap) if the year represented by the attribute value(4 digits) is a leap year. Otherwise returnes false(or ifnotleap).'>" +
           "<ns prefix='Date'           name=http://www.vendor.example/formatters/date />" +
           "<input name='ifleap'    desc='Value returned if the attribute value is a leap year.' default='true'  />" +
           "<input name='ifnotleap' desc='Value returned if the attribute value is not a leap year.' default='false' />" +
           "<output desc='True(or ifleap) if the year is leap. False(or ifnotleap) otherwise.' />" +
           "</rsb:info>";
  }

  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    String IfLeap = (possibleParams != null && possibleParams.length > 0)?possibleParams[0]:"true";
    String IfNotLeap = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"false";
    if (Converter.isEmpty(value)) {
      return IfNotLeap;
    }
    else
      return (DateValue.isLeapYear(Converter.toInt(value,1)))?IfLeap:IfNotLeap;
  }  
}
