/*
 * Lists records of one table that were deleted on the server. It looks up the table with
 * netsuiteadoGetTables and requires exactly one match. It then builds a getDeletedFilter XML
 * fragment from optional start and end dates in the _query item and a type condition, and passes
 * it as "filter" to netsuiteGetDeleted. Rows from each call collect in the inherited columns
 * vector through fireItem. The vector is cleared before each call, and pushItems then re-emits the
 * deletion rows.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.AttributeItem;
import ZalvoVo.Converter;
import ZalvoVo.CriteriaException;
import ZalvoVo.RsbContextImpl;
import ZalvoVo.ItemAttributes;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuite.RSBOperation;

/**
 * The NetSuite GetDeleted switch retrieves information about deleted records on the server.
 */
public class GetDeleted extends Core implements RSBCallback, RSBOperation {

  public String info() {
    return "";
  }
  private RSBContext ctx;
  public void exec(RSBContext context) throws RSBException {
    ctx = context;
    commonSetup(context);
    // First we need the connection.
    RSBLanguageService base = (RSBLanguageService)context.getService("language.service");
    // This item's "version" attribute is put into every core namespace urn in the filter.
    RSBItem conn = base.getItem("_connection");
    // First we'll get the table information.
    String table = context.getInput("table");
    item.setAttr("tablename", table);
    item.setAttr("connectionobject", Connection.getConnectionHashcode(context));
    columns.clear();
    context.call("netsuiteadoGetTables", item, this);
    if (columns.size() == 0)
      throw new CriteriaException("Unable to find a table that matches " + table + ".");
    if (columns.size() > 1)
      throw new CriteriaException("Only one table was requested yet information for multiple tables was returned when looking for " + table + ".");
    ItemAttributes table_row = (ItemAttributes)columns.elementAt(0);
    // Now build the filter we need.
    boolean tableIsCustom = Converter.toBoolean(table_row.getValue("iscustomtable"), false);
    String customTypeId = "";
    if (tableIsCustom) customTypeId = ((ItemAttributes)columns.elementAt(0)).getValue("internalid");
    item.setAttr("query:table", table);
    columns.clear();
    RsbContextImpl replIface = (RsbContextImpl)context;
    ItemAttributes q = replIface.getItemCache().getItemAttributes("_query");
    // Both bounds come from the _query item in the item cache, and either may be null or empty.
    String filters = q.getValue("NetsuiteGetDeletedStart");
    String filterend = q.getValue("NetsuiteGetDeletedEnd");
    table_row.getValue("namespaceuri");
    String filter = "";
    filter += "      <getDeletedFilter>\r\n";
    // Picks the deletedDate form from the two bounds. With a start only, it uses onOrAfter with
    // searchValue set to the start. With both, it uses within, with searchValue as the start and
    // searchValue2 as the end. With an end only, it uses onOrBefore with searchValue set to the
    // end. With neither, no deletedDate element is written.
    if (!Converter.isNullOrEmpty(filters)) {
      String filters_operator = "onOrAfter";
      if (!Converter.isNullOrEmpty(filterend)) filters_operator = "within";
      filter += String.format("        <deletedDate operator=\"%1$s\" xmlns=\"urn:core_%2$s.platform.webservices.netsuite.com\">\r\n", filters_operator, conn.getAttr("version"));
      // The date strings are inserted into the XML as given, without escaping.
      filter += String.format("          <searchValue>%1$s</searchValue>\r\n", filters);
      if (!Converter.isNullOrEmpty(filterend)) {
        filter += String.format("          <searchValue2>%1$s</searchValue2>\r\n", filterend);
      }
      filter += "        </deletedDate>\r\n";
    }
    else if (!Converter.isNullOrEmpty(filterend)) {
      String filters_operator = "onOrBefore";
      filter += String.format("        <deletedDate operator=\"%1$s\" xmlns=\"urn:core_%2$s.platform.webservices.netsuite.com\">\r\n", filters_operator, conn.getAttr("version"));
      filter += String.format("          <searchValue>%1$s</searchValue>\r\n", filterend);
      filter += "        </deletedDate>\r\n";
    }
    // A custom table filters on the type customRecord. Any other table filters on its lower-camel
    // table name.
    if (tableIsCustom) {
      filter += String.format("        <type operator=\"anyOf\" xmlns=\"urn:core_%1$s.platform.webservices.netsuite.com\">\r\n           <searchValue>customRecord</searchValue>\r\n        </type>\r\n", conn.getAttr("version"));
    }
    else {
      String tbl = table_row.getValue("tablename");
      // Lower-cases the first character, so "Customer" becomes "customer". The tablename must be
      // non-empty.
      String newtbl = tbl.substring(0,1).toLowerCase() + tbl.substring(1);
      filter += String.format("        <type operator=\"anyOf\" xmlns=\"urn:core_%1$s.platform.webservices.netsuite.com\">\r\n          <searchValue>%2$s</searchValue>\r\n        </type>\r\n", conn.getAttr("version"), newtbl);
    }
    filter += "      </getDeletedFilter>\r\n";
    item.setAttr("filter", filter);
    // Clears the table metadata so that only deletion rows are pushed.
    columns.clear();
    context.call("netsuiteGetDeleted", item, this);
    // Push out the items and done.
    this.pushItems();
  }

  public void fireItem(RSBItem item) throws RSBException {
    ItemAttributes row = ((AttributeItem)item).getStore();
    columns.add(row);
  }
  /**
   * Emits one output item per deletion row. When record_internalid is non-empty, it is exposed as
   * "internalid", not the netsuite:internalid that Delete and Insert set.
   */
  private void pushItems() throws RSBException {
    for (int i = 0; i < columns.size(); i++) {
      ItemAttributes row = (ItemAttributes)columns.elementAt(i);
      ItemAttributes newrow = ((AttributeItem)context.getOutputItem()).getStore();
      newrow.setAttributes(row.getAttributes());
      newrow.setNamespace(row.getNamespace());
      if (!(Converter.isNullOrEmpty(row.getValue("record_internalid")))) ctx.setOutput("internalid", row.getValue("record_internalid"));
      ctx.pushItem();
    }
  }

}
