/*
 * Hashes the attribute value with SHA-1 over its UTF-8 bytes and returns the digest as Base64
 * through Converter.toBase64.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.security.MessageDigest;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class sha1hash extends SingleValueNotNullFormatter implements RSBFormatter{

  public sha1hash(){
  }
  
  public String info() {
		return "<rsb:info title='[rss:attr | sha1hash()]' desc='Computes SHA1 of the attribute value.'>"+
        "<ns prefix=Miscellaneous    name=http://www.belvomex.com/formatters/misc />" +
					"<output desc='The base64 encoded SHA1 hash.'/>" + 
					"</rsb:info>"; 
  }
  
  public String format(String value, String[] args) throws RSBException{
    try {
      // The text is encoded as UTF-8 before hashing, so the same string always yields the same
      // digest.
      byte[] bytes = MessageDigest.getInstance("SHA-1").digest(value.getBytes("utf-8"));
      return Converter.toBase64(bytes);
    } catch (Exception ex){
      throw new RSBException(Converter.className(this), ex.getMessage());
    }
  }
};
