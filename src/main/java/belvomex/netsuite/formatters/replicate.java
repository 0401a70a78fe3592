/*
 * Repeats a string a given number of times, SQL REPLICATE style. It checks for exactly two
 * arguments, parses the count strictly with Integer.parseInt and appends the text that many times
 * into a StringBuffer.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class replicate extends function implements RSBFormatter{

  public String info() {
    return "<rsb:info title='REPLICATE ( string_expression ,integer_expression ) '" + " desc='Repeats a string value a specified number of times.'>" +
        "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
        "<input name='string_expression' desc='A string to replicate.' req='true' />" +
        "<input name='integer_expression' desc='The repeat count.' req='true' />" +
        "<output desc='The replicated string.'/>" +
    "</rsb:info>";
  }

  public String format(String[] args) throws RSBException {
    if(args.length != 2)
	  	throw new RSBException(Converter.className(this), "Formatter accepts 2 valued parameter.");
    // A null string gives "" before the count is parsed, so a bad count is not reported then.
    if(args[0] == null)
    	return "";
    int repeatCount = 0;
    // Any parse failure, such as "abc" or an empty string, becomes an RSBException instead of a
    // NumberFormatException.
    try{
      repeatCount = Integer.parseInt(args[1]);
    }catch (Exception e){
      throw new RSBException("replicate", "You must provide a positive number for repeat count.");
    }
    // A count of zero or less returns null, not an empty string.
    if(repeatCount < 1)
    	return null;
    StringBuffer sb = new StringBuffer();
    String text = args[0];
    // For "ab" with count 3 the loop runs three times and yields "ababab".
    while (repeatCount > 0) {
      sb.append(text);
      repeatCount--;
    }
    return sb.toString();
  }
};
