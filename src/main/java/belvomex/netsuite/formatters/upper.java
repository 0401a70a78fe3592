/*
 * Uppercases a single SQL-style string argument, rejecting any call whose argument count is not
 * exactly one and passing a null argument through unchanged.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class upper extends function implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='UPPER ( character_expression )' desc='Returns a character expression with lowercase character data converted to uppercase.'>" + 
      "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" + 
      "<input name='character_expression' desc='A character expression.' required='true' />" + 
      "<output desc='The string in all uppercase.'/>" + 
      "</rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 1) {
      throw new RSBException("upper", "Formatter accepts 1 valued parameter.");
    }
    // A null argument yields null rather than an exception; toUpperCase() without a locale
    // argument uses the JVM default locale.
    return args[0] == null ? null : args[0].toUpperCase();
  }
}
