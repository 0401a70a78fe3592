/*
 * Deletes a run of characters from the attribute value, starting at a given index and, optionally,
 * for a given count; info() returns the descriptor markup and format() does the work.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class remove extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
		return "<rsb:info title='[rss:attr | remove(index[, count])]' desc='Deletes the characters from the attribute value beginning at the index specified by the first parameter.'>"+
					 "<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+
					 "<input name='index' desc='The position to begin deleting the characters .' required='true' />"+
					 "<input name='count' desc='The number of characters to delete. If not provided it will delete all characters starting from specified index.'  />"+					
					 "<output desc='The string that represents the attribute value after the specified number of characters has been deleted.'/>"+
					 "</rsb:info>";
  }
  
  public String format(String value, String[] args) throws RSBException {
	  // The index argument is checked before the value, so a call with no arguments throws even
	  // when the value is empty; an empty value otherwise yields "".
	  if (args.length < 1) throw new RSBException(Converter.className(this), "Not enough arguments.");
	  if(Converter.isNullOrEmpty(value))
		  return "";
	  // A negative index is raised to 0, and an index at or past the end returns the value
	  // untouched.
	  int start = Math.max(Converter.toInt(args[0],0), 0);
	  if(start >= value.length()) return value;
	  int length = value.length();
	  // Without a count, length starts as the whole value length, so everything from start to the
	  // end is deleted.
	  if(args.length > 1)
		  	length = Converter.toInt(args[1],length);
	  // A count of zero or less deletes nothing and returns the value as is.
	  if(length <= 0) return value;
	  // For "abcdef" with index 1 and count 2 this gives "a" + "def" = "adef"; a count reaching
	  // past the end is capped at the value length, so the tail is dropped.
	  return value.substring(0, start) + value.substring(Math.min(value.length(), start + length), value.length());
  }
};
