package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class azurelink extends SingleValueFormatter
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[ rss:attr | azurelink(sharedkey, account, container, blob) ]' desc='Retrieves the link required for Azure.'><ns prefix=Miscellaneous    name=http://www.belvomex.com/formatters/misc /><input name=sharedkey   desc='The shared key used to access Azure.' required=true /><input name=account     desc='The account used to access Azure.' required=true /><input name=container   desc='The name of the container.' required=true /><input name=blob        desc='The name of the blob.' required=true /><input name=contenttype desc='The optional content type of the file.' /><output desc='The link required for Azure.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] params)
    throws RSBException
  {
    // All four leading parameters are required; the error uses the code "missingparameters" rather
    // than the class name.
    if (params.length < 4)
    {
      throw new RSBException("missingparameters", "You must provide at least a shared key, account, container, and blob name in order to retrieve a link.");
    }
    String link = "mscs://" + params[1] + ".blob.core.windows.net/" + params[2] + "/" + params[3] + "?SharedKey=" + Converter.urlEncode(params[0]);
    // A fifth parameter adds a contentType query field; any further parameters are ignored.
    if (params.length > 4)
    {
      link = link + "&contentType=" + Converter.urlEncode(params[4]);
    }
    return link;
  }
}
