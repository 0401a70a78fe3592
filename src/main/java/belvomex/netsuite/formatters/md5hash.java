/*
 * Computes the MD5 digest of the value's UTF-8 bytes and returns it Base64-encoded through
 * Converter.base64. Any exception during digest lookup, encoding or conversion is rethrown as an
 * RSBException carrying this formatter's name and the original message.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.security.MessageDigest;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class md5hash extends SingleValueNotNullFormatter implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title=\'[rss:attr | " 
				+ "md5hash"
				+ "()]\' desc=\'Computes the MD5 hash of the attribute value.\'>"
			+ "<ns prefix=Miscellaneous    name=http://www.vendor.example/formatters/misc />"
			+ "<output desc=\'The base64 encoded MD5 hash.\'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String args[]) throws RSBException
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("MD5");
      
      // The encoding is fixed to UTF-8 so that the same text hashes the same way whatever the
      // platform's default charset is.
      byte[] md5 = md.digest(value.getBytes("utf-8"));
      return Converter.base64(md5);
    }
    catch(Exception e)
    {
        throw new RSBException(Converter.nameOf(this),e.getMessage());    
    }
  }
}
