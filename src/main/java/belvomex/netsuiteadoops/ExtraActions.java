/*
 * Calls netsuiteGetDataCenterUrls and copies the web services, REST and system domains from the
 * first returned row into public fields. Rows arrive through fireItem into a private vector, which
 * is cleared after each lookup.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.RsbContextImpl;
import ZalvoVo.AttributeItem;
import ZalvoVo.ItemAttributes;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class ExtraActions implements RSBCallback {

  public String webServicesDomain = "";
  public String restDomain = "";
  public String systemDomain = "";

  /**
   * If the call returns no rows, the three domain fields keep their earlier values, which start as
   * empty strings.
   */
  public void getDataCenterUrls(RSBContext context, RSBItem item) throws RSBException {
    RsbContextImpl conn = (RsbContextImpl)context;
    conn.getItemCache().getItemAttributes("_connection");
    context.call("netsuiteGetDataCenterUrls", item, this);
    // Only the first row is read; any further rows are discarded by the clear below.
    if (columns.size() > 0) {
      ItemAttributes result = (ItemAttributes)columns.get(0);
      webServicesDomain = result.getValue("webservicesdomain");
      restDomain = result.getValue("restdomain");
      systemDomain = result.getValue("systemdomain");
    }
    columns.clear();
  }

  private Vector columns = new Vector();

  public void fireItem(RSBItem item) throws RSBException {
    ItemAttributes row = ((AttributeItem)item).getStore();
    columns.add(row);
  }

}
