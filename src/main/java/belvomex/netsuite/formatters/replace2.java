/*
 * Implements a three-argument REPLACE(expression, pattern, replacement) function by handing the
 * work to one shared replace formatter. It checks the argument count, lets nulls pass through as
 * null, and repackages the pattern and replacement into a fresh two-element argument array.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class replace2 extends function implements RSBFormatter{

  public String info() {
    return "<rsb:info title='REPLACE(string_expression, string_pattern, string_replacement)'" +
        " desc='Replaces all occurrences of a specified string value with another string value.'>" +
      "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
      "<input name='string_expression' desc='The string expression to be searched. Can be of a character or binary data type.' req='true' />" +
      "<input name='string_pattern' desc='The substring to be found. Cannot be an empty string.' req='true'/>" +
      "<input name='string_replacement' desc='The replacement string.' req='true'/>" +
      "<output desc='The new string.'/>" +
    "</rsb:info>";
  }

  /**
   * One static replace instance is reused across all calls; format() builds a new argument array
   * each time, so nothing is carried between calls.
   */
  final private static replace replacer = new replace();
  public String format(String[] args) throws RSBException{
    if(args == null || args.length != 3)
      throw new RSBException(Converter.className(this), "Formatter accepts 3 valued parameter.");
    // Any null argument makes the whole result null rather than raising an error.
    if(args[0] == null || args[1] == null || args[2] == null)
      return null;
    // Only two arguments are passed on, so replace never takes its hex branch from here.
    return replacer.format(args[0], new String[]{args[1], args[2]});
  }
};
