/*
 * Implements SQL RTRIM by passing its single argument to a shared trimend formatter with no extra
 * arguments.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class rtrim extends function implements RSBFormatter {

  /**
   * One static trimend instance serves every call.
   */
  final private static trimend trimmer = new trimend();
  public String info() {
    return "<rsb:info title='RTRIM(character_expression)' desc='Returns a character expression after it removes trailing blanks.'>"
        + "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />"
        + "<input name='character_expression' desc='A character expression.' req='true'/>"
        + "<output desc='A character expression with no trailing blanks.'/>" + "</rsb:info>";
  }

  public String format(String[] args) throws RSBException{
    if (args.length != 1)
      throw new RSBException(Converter.className(this), "Formatter accepts 1 valued parameter.");
    // A null argument is handed to trimend as it is; what comes back then depends on trimend.
    return trimmer.format(args[0], new String[0]);
  }
};
