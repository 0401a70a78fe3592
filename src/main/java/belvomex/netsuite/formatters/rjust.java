/*
 * Pads the attribute value on the left with a fill character until it reaches a requested width.
 * The width comes from the first argument and the fill character from the first character of the
 * optional second one, with a space as the default.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class rjust extends SingleValueNotNullFormatter implements RSBFormatter{

  public String info() {
		return "<rsb:info title='[rss:attr | rjust(width[, character])]' desc='Returns the attribute value right justified in a string of length specified by the second parameter. Padding is done using the fillchar specified by the first parameter.'>"+
    "<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+ 
     	"<input name='width'     desc='The total width of the output string.' required='true'/>"+ 
		  "<input name='character' desc='The character used for padding, if not specified this defaults to a space.' default=' ' />"+ 
		  "<output desc='The string right justified with the required padding.  The original string is returned if the requested width is less than length of the attribute.'/>"+ 
		  "</rsb:info>";
  }
  
  public String format(String value, String[] args) throws RSBException{
	  if (args.length < 1) throw new RSBException(Converter.className(this), "Formatter accepts single valued parameter.");
	  String prefix = "";
	  char ch = ' ';
	  // Only the first character of the second argument is used; an argument that
	  // Converter.isEmpty reports as empty keeps the space.
	  if(args.length > 1 && !Converter.isEmpty(args[1])){
		  ch = args[1].charAt(0);
	  }
	  // With 0 passed as Converter.toInt's fallback, a width no longer than the value leaves it
	  // unchanged.
	  int width = Converter.toInt(args[0],0);
	  // For "42" with width 5 and fill "0", diff is 3 and the result is "00042".
	  if(value.length() < width){
		  int diff = width - value.length();
		  for(int i=0; i<diff; i++)
		    prefix+=ch;
		  return prefix + value;
	  }
	  return value;
  }
};
