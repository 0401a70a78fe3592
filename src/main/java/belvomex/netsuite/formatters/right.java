/*
 * Returns the last N characters of a string, SQL RIGHT style, with N parsed from the second
 * argument. A null string yields null, and a count that is missing, unparsable or negative throws.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class right extends function implements RSBFormatter {

  public String info() {
    return "<rsb:info title='RIGHT ( character_expression , integer_expression )'"
        + " desc='Returns the right part of a character string with the specified number of characters.'>"
        + "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />"
        + "<input name='character_expression' desc='A character expression.' required='true' />"
        + "<input name='integer_expression' desc='A positive integer that specifies how many characters of the character_expression will be returned.' required='true' />"
        + "<output desc='The substring.'/>" + "</rsb:info>";
  }

  public String format(String[] args) throws RSBException{
    if (args.length != 2)
      throw new RSBException("left", "Formatter accepts 2 valued parameter.");
    if (args[0] == null)
      return null;
    String text = args[0];
    // length stays -1 when parsing fails, because the catch is empty, so the check below reports
    // the bad count.
    int length = -1;
    try{
      length = Integer.parseInt(args[1]);
    }catch (Exception e){
    }
    // A zero count passes this check and produces an empty string.
    if (length < 0)
      throw new RSBException("right", "You must provide a positive number for count.");
    // For "hello" with count 3 this is substring(2, 5) = "llo"; a count of 10 clamps the start to
    // 0 and returns the whole string.
    return text.substring(Math.max(0, text.length()-length), text.length());
  }
};
