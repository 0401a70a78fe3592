package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;

public abstract class SingleValueFormatter
{
  public abstract String format(String value, String[] params)
    throws RSBException;

  public String format(String[] values, String[] params)
    throws RSBException
  {
    try
    {
      if (values.length > 1)
      {
        throw new RSBException(Converter.getClassName(this), "This formatter accepts only single valued attributes.");
      }
      if (values.length < 1)
      {
        throw new RSBException(Converter.getClassName(this), "Attribute value is required.");
      }
      return format(values[0], params);
    }
    catch (Exception ex)
    {
      // Every exception is rethrown as a new RSBException tagged with this class name and the
      // converted message, including the two raised above and any from the subclass.
      throw new RSBException(Converter.getClassName(this), Converter.getMessage(ex));
    }
  }
}
