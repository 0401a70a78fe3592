package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Inserts the specified string at the specified index.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | insert(index, string)]' desc='Inserts the specified string at the specified index.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='index' desc='The index of the position in the original value where the new string should be inserted.' required='true' /&gt;
*   &lt;input name='string' desc='The string to insert into the original value.' required='true' /&gt;
*   &lt;output desc='The updated string.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class insert extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | insert(index, string)]' desc='Inserts the specified string at the specified index.'>" +
           "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
           "<input name='index' desc='The index of the position in the original value where the new string should be inserted.' required='true' />"+ 
           "<input name='string' desc='The string to insert into the original value.' required='true' />"+ 
           "<output desc='The updated string.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    if (possibleParams.length < 2) {
      throw new RSBException(Converter.formatterName(this), "Not enough arguments.");
    }
    
    int index = Math.min(Math.max(Converter.toInt(possibleParams[0], 0),0),value.length());
    
    String insertText = possibleParams[1];
    return value.substring(0,index)+insertText+value.substring(index);
  }
}
