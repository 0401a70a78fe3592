/*
 * Takes the month out of a date string and returns it as text. The format method passes the
 * optional input format, or null when none is given, to Converter.parseDate along with the current
 * date. It then converts the parsed month to a string, and any failure along the way is rethrown
 * as an RSBException.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class month extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'[rss:attr | "
				+ Converter.nameOf(this)
				+ "()]\' desc=\'Returns the month component of the date represented by the "
				+ "attribute value, expressed as a value between 1 and 12.\'>" 
				+ "<ns prefix=\'Date\'           name=http://www.vendor.example/formatters/date />"
				+ "<input name='inputformat' desc='The input format specifier. Default is "
					+ "auto detected.'/>"
				+ "<output desc=\'The number representation of the month of the year.\'/>"
				+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
    try
    {
      String format = null;
      // Without a first argument the format stays null and parseDate receives no explicit format.
      if (args != null && args.length > 0)
      {
        format = args[0];
      }
      
      DateValue v = Converter.parseDate(value,DateValue.now(),format);        
      return Converter.toStr(v.getMonth());
    }
    catch(Exception e)
    {
      // Any exception from parsing or conversion is rewrapped with the formatter's name and the
      // original message.
      throw new RSBException(Converter.nameOf(this), Converter.messageOf(e));
    }
  }
}
