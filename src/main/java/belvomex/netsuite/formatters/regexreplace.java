/*
 * Applies a regular expression replacement to a value while leaving any characters before an
 * optional start index untouched; info describes the arguments, and format checks them, clamps the
 * start index, then joins the kept prefix to the replaced remainder.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class regexreplace extends SingleValueNotNullFormatter implements RSBFormatter{

  public String info() {
		return "<rsb:info title='[rss:attr | regexreplace(search, replacewith[, startat])]' desc='Replaces all occurences of search found in rss:attr with replacewith.'>" +
		            "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" + 
     				 "<input name='search'        desc='The regular expression to search with.'   required=true />" + 
					 "<input name='replacewith'   desc='The text to replace the match with.'      required=true />" +  
					 "<input name='startat'       desc='The character index at which to start replacement.' default='0' />" + 
					 "<output                     desc='The regex replaced string.'/>" + 
					 "</rsb:info>"; 
  }
	public String format(String value, String[] args) throws RSBException{
	  // Both arguments are checked before the empty-value shortcut, so missing arguments fail even
	  // for empty input.
	  if (args.length < 2) throw new RSBException(Converter.className(this), "You must provide both the search string and the replacement text to regexreplace.");
	  if(Converter.isNullOrEmpty(value))	
		  return value;
	  int startAt = 0;
	  // A start index past the end is clamped to the length: 10 on "abcabc" becomes 6, leaving
	  // nothing to replace.
	  if (args.length > 2) startAt = Math.min(Converter.toInt(args[2], 0), value.length());
	  String prefix;
	  // An empty search returns the replacement text alone, dropping the value.
	  if ("".equals(args[0])) return args[1];
	  prefix = value.substring(0, startAt);
	  // Example: "abcabc" with search "a", replacement "x" and startat 3 gives prefix "abc" plus
	  // "xbc", so "abcxbc".
	  value = value.substring(startAt).replaceAll(args[0], args[1]);
	  return prefix + value;
	}
};
