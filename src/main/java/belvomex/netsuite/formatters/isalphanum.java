package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/***
*Returns a second parameter(if(is)alphanum) if all characters in the attribute value are alphanumeric and there is at least one character.
*Otherwise returns a third parameter(if(is)notalphanum).
*<br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isalphanum([ifalphanum][, ifnotalphanum]) ]' desc='Returns true(or ifalphanum) if all characters in the attribute value are alphanumeric and there is at least one character, false(or ifnotalphanum) otherwise.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='ifalphanum' desc='The value returned if attribute value is alphabetic or numeric.' default= 'true' /&gt;
*   &lt;input name='ifnotalphanum' desc='The value returned if attribute value is not alphabetic or numeric.' default= 'false' /&gt;
*   &lt;output desc='The string true/false or ifalphanum/ifnotalphanum as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>	
*/	

public class isalphanum extends SingleValueNotNullFormatter implements RSBFormatter {
  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"([ifalphanum][, ifnotalphanum]) ]' desc='Returns true(or ifalphanum) if all characters in the attribute value are alphanumeric and there is at least one character, false(or ifnotalphanum) otherwise.'>"+
           "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
           "<input name='ifalphanum' desc='The value returned if attribute value is alphabetic or numeric.' default= 'true' />" +
           "<input name='ifnotalphanum' desc='The value returned if attribute value is not alphabetic or numeric.' default= 'false' />" +
           "<output desc='The string true/false or ifalphanum/ifnotalphanum as described.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    String IfAlphanum = (possibleParams != null && possibleParams.length > 0)?possibleParams[0]:"true";
    String IfNotAlphanum = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"false";
    
    if (Converter.isEmpty(value)) return IfNotAlphanum;

    for (int i=0; i<value.length(); i++) {
      if (!Character.isLetterOrDigit(value.charAt(i))) {
        return IfNotAlphanum;
      }
    }
    return IfAlphanum;
  }
}
