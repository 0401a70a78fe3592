package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class arrayfind
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | arrayfind(substring)]' desc='Returns the index at which the string is found in the attribute array. The index is 1 based.'><ns prefix=String         name=http://www.belvomex.com/formatters/string /><input name='searchstring' desc='The string to search for in the original value.' required='true' /><output desc='The index at which the string is found.  If the string is not found, -1 is returned.'/></rsb:info>";
  }

  public String format(String[] values, String[] params)
    throws RSBException
  {
    if (params.length < 1)
    {
      throw new RSBException(Converter.getClassName(this), "Formatter accepts single valued parameter.");
    }
    // Linear scan using case-sensitive equals; null entries are skipped and only the first match
    // counts. For values ["a","b","a"] and parameter "a" the result is 1, for "c" it is -1, and an
    // empty values array also gives -1.
    for (int i = 0; i < values.length; i++)
    {
      if ((values[i] == null) || (!values[i].equals(params[0])))
        continue;
      // Adding one turns the zero-based loop index into the 1-based position.
      return Converter.formatInt(i + 1);
    }

    return Converter.formatInt(-1);
  }
}
