package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class and extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | add(value)]' desc='Returns the AND of two values.  The values provided on each side must be 1/0, yes/no or true/false.'><ns prefix=Math             name=http://www.belvomex.com/formatters/math /><input name='value' desc='The boolean value to compare by.' required='true' /><output desc='The binary AND of the two inputs.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // The parameter count is checked first, so a missing parameter throws even when the value
    // alone would decide the result.
    if (params.length < 1)
    {
      throw new RSBException(Converter.getClassName(this), "You must provide at least one parameter.");
    }
    boolean left = false;
    boolean right = false;
    try
    {
      left = Converter.toBoolean(value, false);
      // Short-circuits: a false value returns "false" without converting the parameter.
      if (!left)
      {
        return "false";
      }
    }
    catch (Exception ex)
    {
      // A conversion failure on either side yields "false" instead of an error.
      return "false";
    }
    try
    {
      right = Converter.toBoolean(params[0], false);
      if (right)
      {
        return "true";
      }
      return "false";
    }
    catch (Exception ex)
    {
    }
    return "false";
  }
}
