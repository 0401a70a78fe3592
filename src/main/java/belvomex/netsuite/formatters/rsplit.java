/*
 * Splits the attribute value on a delimiter and picks one token by a 1-based index counted from
 * the right; a negative index counts from the left instead.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class rsplit extends SingleValueNotNullFormatter implements RSBFormatter{

  public String info(){
    return
	"<rsb:info title='[rss:attr | rspit(delimiter, index)]' desc='Splits the string represented by the attribute value, using the first parameter as a delimiter, into tokens, and returns the token at the index specified by the second parameter, counting from the right.'>"+
	"<ns prefix=String         name=http://www.belvomex.com/formatters/string />"+
	"<input name='delimiter' desc='The string used as a separator for splitting the string into tokens.' required='true' />"+
	"<input name='index' desc='The index of the token requested, where the first token is at index 1.' required='true' />"+
	"<output desc='The requested token.'/>"+
	"</rsb:info>";
  }
  public String format(String value, String[] args) throws RSBException{
	if (args.length < 2) throw new RSBException(Converter.className(this), "Not enough arguments.");
	int index = Converter.toInt(args[1],1);
	// Index 0 or an empty value gives ""; an unparsable index goes through Converter.toInt with 1
	// as its fallback, which selects the last token.
	if(index == 0 || Converter.isNullOrEmpty(value))	return "";
	String delim = " ";
	// An empty delimiter argument falls back to a single space.
	if(!Converter.isNullOrEmpty(args[0])) delim = args[0];
	String vals[] = Converter.split(value, false, delim);
	int len = vals.length;
	// For "a,b,c" split on ",", index 1 maps to position 2, "c", and index -1 maps to position 0,
	// "a"; any index out of range returns "".
	if(index >= 1 && index <= len)
		index = len-index;
	else if(index < 0 && len+index >= 0)
		index = -1-index;
	else return "";
	return vals[index];
  }
};
