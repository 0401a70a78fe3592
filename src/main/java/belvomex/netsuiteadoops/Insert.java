/*
 * Inserts records into one table. It looks up the table with netsuiteadoGetTables, requires
 * exactly one match, and refuses tables marked as transactions. It then fetches the table's
 * columns and builds record XML with getRecordsXML, sets each record as "record#", and calls
 * netsuiteAddList. Rows from every call collect in the inherited columns vector through fireItem.
 * The vector is cleared before the lookup and before the add, so pushItems re-emits only the add
 * results.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.Converter;
import ZalvoVo.CriteriaException;
import ZalvoVo.RsbContextImpl;
import ZalvoVo.AttributeItem;
import ZalvoVo.ItemAttributes;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuite.RSBOperation;

/**
 * The NetSuite Insert switch inserts records on the server.
 */
public class Insert extends Core implements RSBCallback, RSBOperation {

  public String info() {
    return "";
  }
  private RSBContext ctx = null;
  public void exec(RSBContext context) throws RSBException {
    ctx = context;
    commonSetup(context);
    ((RSBLanguageService)context.getService("language.service")).getItem("_connection");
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
    // Rejects a table whose searchname is "Transaction" and whose searchtype is non-empty.
    // ListTables sets exactly that pair for tables found in recordTypes.
    if (!Converter.isNullOrEmpty(table_row.getValue("searchname")) && table_row.getValue("searchname").equals("Transaction") && !Converter.isNullOrEmpty(table_row.getValue("searchtype"))) {
      throw new CriteriaException("Transactions cannot currently be inserted with the beta!");
    }
    boolean tableIsCustom = Converter.toBoolean(table_row.getValue("iscustomtable"), false);
    String recordType = "";
    if (tableIsCustom) {
      recordType = "CustomRecord";
    }
    String customTypeId = "";
    // For a custom table, the metadata row's internalid is the custom record type id passed to
    // getRecordsXML.
    if (tableIsCustom) customTypeId = ((ItemAttributes)columns.elementAt(0)).getValue("internalid");
    item.setAttr("query:table", table);
    columns.clear();
    // The column rows from this call stay in columns while getRecordsXML runs. They are cleared
    // only after the record list is built.
    context.call("netsuiteadoGetTableColumns", item, this);
    RsbContextImpl replIface = (RsbContextImpl)context;
    ItemAttributes q = replIface.getItemCache().getItemAttributes("_query");
    item.setAttr("limit", q.getValue("limit"));
    String servicens = table_row.getValue("namespaceuri");
    // Below builds up the addlist.
    Vector record_list = new Vector();
    // A custom table is built as type "CustomRecord" with its table name and type id. A native
    // table passes its own name and two empty strings.
    if (tableIsCustom) {
      record_list = this.getRecordsXML("CustomRecord", servicens, table_row.getValue("tablename"), customTypeId);
    }
    else {
      record_list = this.getRecordsXML(table_row.getValue("tablename"), servicens, "", "");
    }
    for (int x=0; x<record_list.size(); x++) {
      item.setAttr("record#", (String)record_list.elementAt(x));
    }
    // Clears the column metadata so that only the rows returned by netsuiteAddList are pushed.
    columns.clear();
    context.call("netsuiteAddList", item, this);
    // Push out the items and done.
    this.pushItems();
  }

  public void fireItem(RSBItem item) throws RSBException {
    ItemAttributes row = ((AttributeItem)item).getStore();
    columns.add(row);
  }
  /**
   * Copies each add result's attributes and namespace onto an output item. When baseref_internalid
   * is non-empty, it also exposes it as netsuite:internalid.
   */
  private void pushItems() throws RSBException {
    for (int i = 0; i < columns.size(); i++) {
      ItemAttributes row = (ItemAttributes)columns.elementAt(i);
      ItemAttributes newrow = ((AttributeItem)context.getOutputItem()).getStore();
      newrow.setAttributes(row.getAttributes());
      newrow.setNamespace(row.getNamespace());
      if (!(Converter.isNullOrEmpty(row.getValue("baseref_internalid")))) ctx.setOutput("netsuite:internalid", row.getValue("baseref_internalid"));
      ctx.pushItem();
    }
  }

}
