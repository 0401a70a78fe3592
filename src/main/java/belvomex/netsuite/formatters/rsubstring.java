/*
 * Returns part of the attribute value measured from its right end: the index says how many
 * trailing characters to skip, and the optional length how many characters before them to keep.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class rsubstring extends SingleValueNotNullFormatter implements RSBFormatter{

  public String info() {
		return "<rsb:info title='[rss:attr | substring(index[, length])]'"+
							" desc='Returns a substring of the attribute value starting at the index from right specified by the parameter.'>"+
    "<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+
					 "<input name='index' desc='The index at which the substring starts from right.' required='true' />"+
    				 "<input name='length' desc='The length of characters from start index. The entire string to the end is returned if length is not specified.'/>"+
					 "<output desc='The substring.'/>"+
					 "</rsb:info>";
  }

  public String format(String value, String[] args) throws RSBException{
	  if (args.length < 1) throw new RSBException(Converter.className(this), "Formatter accepts single valued parameter.");
	  int startIndex = Converter.toInt(args[0], 0);
	  int length = -1;
	  if(args.length > 1)
	  	length = Converter.toInt(args[1], -1);
      // A negative index, or one not smaller than the value length, returns the value unchanged.
      if(startIndex >= 0 && value.length() > startIndex){
          // For "abcdef" with index 1 and no length this gives "abcde"; with length 2 it gives
          // substring(3, 5) = "de", and the min keeps a long length from going past the left edge.
          if(length < 0)
			value = value.substring(0, value.length()-startIndex);
		  else
		    value = value.substring(value.length()-Math.min(value.length(),startIndex+length), value.length()-startIndex);
      }
	  return value;
  }
};
