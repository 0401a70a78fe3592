/*
 * Deletes one record by internal id. The code first looks up the named table with
 * netsuiteadoGetTables and requires exactly one match. It then builds a single baseRef XML element
 * and sends it to netsuiteDeleteList. A custom table gets a CustomRecordRef with a typeId, and any
 * other table gets a RecordRef with a type. Result rows reach fireItem, which appends them to the
 * inherited columns vector. That vector is cleared before each call, so pushItems re-emits only
 * the delete results.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.AttributeItem;
import ZalvoVo.Converter;
import ZalvoVo.CriteriaException;
import ZalvoVo.RsbContextImpl;
import ZalvoVo.ItemAttributes;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuite.RSBOperation;

/**
 * The NetSuite Delete switch delets records on the server.
 */
public class Delete extends Core implements RSBCallback, RSBOperation {

  public String info() {
    return "";
  }
  private RSBContext ctx = null;
  /**
   * Reads the inputs "table" and "internalid". The context is kept in ctx so that pushItems can
   * set outputs on it later.
   */
  public void exec(RSBContext context) throws RSBException {
    ctx = context;
    commonSetup(context);
    ((RSBLanguageService)context.getService("language.service")).getItem("_connection");
    // First we'll get the table information.
    String table = context.getInput("table");
    item.setAttr("tablename", table);
    item.setAttr("connectionobject", Connection.getConnectionHashcode(context));
    columns.clear();
    // The table rows arrive synchronously through fireItem into columns, so the size checks below
    // see this call's results only.
    context.call("netsuiteadoGetTables", item, this);
    if (columns.size() == 0)
      throw new CriteriaException("Unable to find a table that matches " + table + ".");
    if (columns.size() > 1)
      throw new CriteriaException("Only one table was requested yet information for multiple tables was returned when looking for " + table + ".");
    ItemAttributes table_row = (ItemAttributes)columns.elementAt(0);
    boolean tableIsCustom = Converter.toBoolean(table_row.getValue("iscustomtable"), false);
    String customTypeId = "";
    // For a custom table, the metadata row's internalid becomes the typeId of the CustomRecordRef.
    if (tableIsCustom) customTypeId = ((ItemAttributes)columns.elementAt(0)).getValue("internalid");
    item.setAttr("query:table", table);
    columns.clear();
    RsbContextImpl replIface = (RsbContextImpl)context;
    ItemAttributes q = replIface.getItemCache().getItemAttributes("_query");
    item.setAttr("limit", q.getValue("limit"));
    table_row.getValue("namespaceuri");
    Vector record_list = new Vector();
    if (tableIsCustom) {
      // Only the caller-supplied internalid is passed through escapeXmlAttr before it is placed in
      // the attribute.
      record_list.add(String.format("    <platformMsgs:baseRef internalId=\"%1$s\" typeId=\"%2$s\" xsi:type=\"platformCore:CustomRecordRef\"/>", escapeXmlAttr(context.getInput("internalid")), customTypeId));
    }
    else {
      String tbl = table_row.getValue("tablename");
      // Lower-cases the first character, so "SalesOrder" becomes "salesOrder". This requires a
      // non-null, non-empty tablename, because substring(0,1) throws on an empty string.
      String newtbl = tbl.substring(0,1).toLowerCase() + tbl.substring(1);
      record_list.add(String.format("    <platformMsgs:baseRef internalId=\"%1$s\" type=\"%2$s\" xsi:type=\"platformCore:RecordRef\"/>", escapeXmlAttr(context.getInput("internalid")), newtbl));
    }
    // The list holds one entry here, so "record#" is set once.
    for (int x=0; x<record_list.size(); x++) {
      item.setAttr("record#", (String)record_list.elementAt(x));
    }
    // Clears the metadata row so that only the rows returned by netsuiteDeleteList are pushed.
    columns.clear();
    context.call("netsuiteDeleteList", item, this);
    // Push out the items and done.
    this.pushItems();
  }

  public void fireItem(RSBItem item) throws RSBException {
    ItemAttributes row = ((AttributeItem)item).getStore();
    columns.add(row);
  }
  /**
   * Replaces the five XML-special characters with entities and copies every other character
   * unchanged. For example, a"b&c becomes a&quot;b&amp;c. A null input returns null.
   */
  private static String escapeXmlAttr(String value) {
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  /**
   * Copies each collected row's attributes and namespace onto the current output item. When
   * baseref_internalid is non-empty, it also sets it as netsuite:internalid, then pushes one item
   * per row.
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
