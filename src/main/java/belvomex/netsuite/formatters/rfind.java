/*
 * Finds the last position of a substring in the attribute value, searching backward from an
 * optional start index, and returns that position as a string, -1 when absent.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class rfind extends SingleValueNotNullFormatter implements RSBFormatter{

  public String info(){
    return
	"<rsb:info title='[rss:attr | rfind(substring[, startindex]) ]' desc='Returns the highest index at which the substring is found in the attribute value.'>"+
	"<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+
	"<input name='substring' desc='The string to search for in the original value.' required='true' />"+
	"<input name='startindex' desc='The index at which to start the search.' />"+
	"<output desc='The index at which the substring is found.  If the substring is not found, -1 is returned.'/>"+
	"</rsb:info>";
  }
  public String format(String value, String[] args) throws RSBException{
	if (args.length < 1) throw new RSBException(Converter.className(this), "Formatter accepts single valued parameter.");
	// By default the search starts at the last character, so the whole value is covered.
	int start = value.length()-1;
	if(args.length > 1)
		start = Converter.toInt(args[1],value.length()-1);
	// The start is clamped into 0..length-1; for an empty value length-1 is -1 and the clamp then
	// lifts it to 0.
	start = Math.min(start,value.length()-1);
	start = Math.max(0,start);
	// For "abcabc" and "bc" the default start 5 finds 4, while a startindex of 3 finds 1.
	return Converter.fromInt(value.lastIndexOf(args[0],start));
  }
};
