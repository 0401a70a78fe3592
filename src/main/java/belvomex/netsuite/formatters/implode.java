package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Implodes multiple values to a string separated by a separator.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | implode([separator])]' desc='Implodes multiple values to a string separated by a separator.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='separator' desc='The separator.' default=' ' /&gt;
*   &lt;output desc='All the values of the attribute concatenated using the separator.'/&gt;.' 
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class implode implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"([separator])]' desc='Implodes multiple values to a string separated by a separator.'>" +
           "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
           "<input name='separator' desc='The separator.' default=' ' />" +
           "<output desc='All the values of the attribute concatenated using the separator.'/>.'" +
           "</rsb:info>";
  }
  
	public String format(String[] possibleValues, String[] possibleParams) throws RSBException {
      String str = " ";
      String ret = "";
      
      if(possibleValues == null)
      		throw new RSBException(Converter.formatterName(this),"The attribute must exist for it to be exploded");
      if(possibleParams != null && possibleParams.length > 0)
        str = possibleParams[0];
      
      for(int i = 0; i < possibleValues.length; i++) {
          if (i != 0) ret+=str;
          ret+=possibleValues[i];
      }
			return ret;
	}
}
