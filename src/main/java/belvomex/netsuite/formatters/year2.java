/*
 * Implements a SQL-style YEAR(date) function by checking for exactly one argument and delegating
 * to a shared year formatter.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class year2 extends function implements RSBFormatter
{
  private static final year yearFormatter = new year();

  public String info()
  {
    return "<rsb:info title='YEAR(date)' desc='An integer that represents the year of the specified date..'><ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string /><input name='date' desc='A datetime string.' req=true/><output desc='An integer that represents the year of the specified date.' xs:type='int'/></rsb:info>";
  }

  @Override
  public String format(String[] args)
    throws RSBException
  {
    if (args.length != 1) {
      throw new RSBException("YEAR", "Formatter accepts 1 valued parameter.");
    }
    // An empty params array leaves year's dformat null, so the date string is parsed without an
    // explicit input format.
    return yearFormatter.format(args[0], new String[0]);
  }
}
