package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/***
*Returns a second parameter(if(is)alpha) if all characters in the attribute value are alphabetic and there is at least one character.
*Otherwise returns a third parameter(if(is)notalpha).
*<br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isalpha([ifalpha][, ifnotalpha])]' desc='Returns true(or ifalpha) if all characters in the attribute value are alphabetic and there is at least one character, false(or ifnotalpha) otherwise.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='ifalpha' desc='The value returned if attribute value is alphabetic.' default= 'true' /&gt;
*   &lt;input name='ifnotalpha' desc='The value returned if attribute value is not alphabetic.' default= 'false' /&gt;
*   &lt;output desc='The string true/false or ifalpha/ifnotalpha as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>	
*/	
public class isalpha extends SingleValueNotNullFormatter implements RSBFormatter {
  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"([ifalpha][, ifnotalpha])]' desc='Returns true(or ifalpha) if all characters in the attribute value are alphabetic and there is at least one character, false(or ifnotalpha) otherwise.'>"+
           "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
           "<input name='ifalpha' desc='The value returned if attribute value is alphabetic.' default= 'true' />" +
           "<input name='ifnotalpha' desc='The value returned if attribute value is not alphabetic.' default= 'false' />" +
           "<output desc='The string true/false or ifalpha/ifnotalpha as described.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    String IfAlpha = (possibleParams != null && possibleParams.length > 0)?possibleParams[0]:"true";
    String IfNotAlpha = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"false";
    
    if (Converter.isEmpty(value)) return IfNotAlpha;

    for (int i=0; i<value.length(); i++) {
      if (!Character.isLetter(value.charAt(i))) {
        return IfNotAlpha;
      }
    }
    return IfAlpha;
  }
}
