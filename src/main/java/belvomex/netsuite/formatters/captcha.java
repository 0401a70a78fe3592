/*
 * Publishes info text describing a captcha image formatter, but its format implementation rejects
 * every call.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.util.Random;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class captcha extends SingleValueNotNullFormatter
  implements RSBFormatter
{
  private int width = 140;
  private int height = 50;
  private Random random = new Random();

  public String info()
  {
    return "<rsb:info title='[rss:attr | captcha(filename)]' desc='Returns a captcha image.  If filename is not defined the result will be streamed.'><ns prefix='Graphic'    name='http://www.belvomex.com/formatters/graphics' /><input name='filename' desc='If defined, the filename to write the image to.' /><output desc='The captcha.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // Every call throws; when reached through the array overload of SingleValueNotNullFormatter,
    // this exception is caught there and rethrown as a new RSBException with its message, after
    // the single-value checks pass.
    throw new RSBException(Converter.getClassName(this), "Not support this formatter.");
  }
}
