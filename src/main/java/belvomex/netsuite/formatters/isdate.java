package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns 1 if the value is a valid date, time, or datetime value; otherwise, 0.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='ISDATE(date, [date_format])' desc='Returns 1 if the value is a valid date, time, or datetime value; otherwise, 0.'&gt;
*   &lt;ns prefix=SqlDate /&gt;
*   &lt;input name='date' desc='The datetime string.' req='true'/&gt;
*   &lt;input name='date_format' desc='Optional datetime format.' /&gt;
*   &lt;output desc='1, if the value is a valid date. Otherwise, 0.' xs:type='int'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class isdate extends function implements RSBFormatter {
  public String info() {
    return "<rsb:info title='ISDATE(date, [date_format])' desc='Returns 1 if the value is a valid date, time, or datetime value; otherwise, 0.'>" +
           "<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
           "<input name='date' desc='The datetime string.' req='true'/>" +
           "<input name='date_format' desc='Optional datetime format.' />" +
           "<output desc='1, if the value is a valid date. Otherwise, 0.' xs:type='int'/>" +
           "</rsb:info>";
  }

  @Override
  public String format(String[] possibleParams) throws RSBException {
    if (possibleParams.length < 1) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts at least 1 valued parameter.");
    }

    if (possibleParams.length > 2) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts at most 2 valued parameter.");
    }
    
    String value         = possibleParams[0];
    String dateFormat = "";
    if (possibleParams.length > 1) {
      dateFormat = possibleParams[1];
    }

    if (null == value || 0 == value.length()) return "0";

    String isDate="0";
    try {
      if (null == dateFormat || 0 == dateFormat.length()) {
        DateValue.parse(value);
        isDate = "1";
      }
      else {
        DateValue.parse(value, dateFormat);
        isDate = "1";
      }
    } catch (Exception e) {
      // unparsable value: not a date
    }

    return isDate;
  }
}
