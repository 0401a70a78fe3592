package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns true(or if(is)lower) if all cased characters in the attribute value are lowercase 
* and there is at least one cased character, false(or if(is)notlower) otherwise.
*<br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | islower([iflower][, ifnotlower])]'desc='Returns true(or iflower) if all cased characters in the attribute value are lowercase and there is at least one cased character, false(or ifnotlower) otherwise.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='iflower' desc='The value returned if attribute value is lower case.' default= 'true' /&gt;
*   &lt;input name='ifnotlower' desc='The value returned if attribute value is not lower case.' default= 'false' /&gt;
*   &lt;output desc='The string true/false or iflower/ifnotlower as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>	
*/	

public class islower extends SingleValueNotNullFormatter implements RSBFormatter {
  public String info() {
    return "<rsb:info title='[rss:attr | islower([iflower][, ifnotlower])]'desc='Returns true(or iflower) if all cased characters in the attribute value are lowercase and there is at least one cased character, false(or ifnotlower) otherwise.'>"+
           "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
           "<input name='iflower' desc='The value returned if attribute value is lower case.' default= 'true' />" +
           "<input name='ifnotlower' desc='The value returned if attribute value is not lower case.' default= 'false' />" +
           "<output desc='The string true/false or iflower/ifnotlower as described.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    // Unlike ischild, the results are the first and second parameters.
    String IfLower = (possibleParams != null && possibleParams.length > 0)?possibleParams[0]:"true";
    String IfNotLower = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"false";
    
    // A null or empty value has no cased character, so it gives ifnotlower.
    if (Converter.isEmpty(value)) return IfNotLower;

    boolean cased = false;
    // Each UTF-16 unit is tested alone, so a surrogate pair counts as neither upper nor lower
    // here.
    for (int i=0; i<value.length(); i++) {
      // Titlecase letters count as not lower, so a single titlecase letter fails the whole value.
      if (Character.isUpperCase(value.charAt(i)) || Character.isTitleCase(value.charAt(i))) {
        return IfNotLower;
      }
      // Uncased characters such as digits and spaces neither fail nor satisfy the test: "abc1"
      // gives iflower, "123" gives ifnotlower.
      cased |= Character.isLowerCase(value.charAt(i));
    }
    return cased ? IfLower : IfNotLower;
  }
}
