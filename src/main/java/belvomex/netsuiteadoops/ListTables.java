/*
 * Builds a name-sorted list of native and custom NetSuite tables and emits one output item per
 * table with its search and schema metadata. The call order matters because each call reuses the
 * columns vector. First the native lists are described and copied out. Then the GetAllRecordType
 * values are loaded into a lower-case map, which addNativeTables needs. Next the custom record
 * types are fetched and added. Finally outputTables writes the merged list. A tablename input
 * narrows the output by a case-insensitive name match.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.Converter;
import ZalvoVo.TableInfo;

import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuite.RSBOperation;

/**
 * ListTables retrieves metadata about the various objects available on the server, both native and custom.
 */
public class ListTables extends Core implements RSBCallback, RSBOperation {

  private RSBContext ctx = null;
  private RSBItem connectionItem = null;
  private String tableName = "";
  private Vector tables = new Vector();
  /**
   * Maps each GetAllRecordType value in lower case to its original spelling, so a table named
   * "Account" finds a value spelled "account".
   */
  private Hashtable typesByLowerName = new Hashtable();

  public String info() {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info                     desc='Lists the available tables in NetSuite.'>");
    sb.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    sb.append("<output name='*'              desc='Entities may be returned with many values.' />");
    sb.append("</rsb:info>");
    return sb.toString();
  }
  public void exec(RSBContext context) throws RSBException {
    ctx = context;
    RSBLanguageService base = (RSBLanguageService)context.getService("language.service");
    connectionItem = base.getItem("_connection");
    commonSetup(context);
    tableName = context.getInput("tablename");
    // The tablename input is passed only to the native describe call. outputTables also applies it
    // to custom tables.
    if (!Converter.isNullOrEmpty(tableName))
      item.setAttr("tablename", tableName);
    String getopname = "netsuiteDescribeNativeLists";
    columns.clear();
    context.call(getopname, item, this);
    // The native rows are copied out because columns is cleared and refilled by the next call.
    RSBItem[] nativeRows = new RSBItem[columns.size()];
    columns.copyInto(nativeRows);
    item.setAttr("matchschemafile", "coreTypes.xsd");
    item.setAttr("type", "GetAllRecordType");
    columns.clear();
    context.call("netsuiteListSimpleTypeValues", item, this);
    // Resets type and matchschemafile so that later calls on the shared item do not carry them.
    item.setAttr("type", "");
    item.setAttr("matchschemafile", "");
    for (int i = 0; i < columns.size(); i++) {
      RSBItem oneRow = (RSBItem)columns.elementAt(i);
      typesByLowerName.put(oneRow.getAttr("value").toLowerCase(), oneRow.getAttr("value"));
    }
    addNativeTables(nativeRows);
    getopname = "netsuiteGetCustomizationBasicInformation";
    item.setAttr("customizationtype", "customRecordType");
    item.setAttr("includeinactives", "false");
    columns.clear();
    context.call(getopname, item, this);
    addCustomTables();
    outputTables();
  }
  public void fireItem(RSBItem item) throws RSBException {
    columns.add(item);
  }
  private void addNativeTables(RSBItem[] nativeRows) throws RSBException {
    for (int i = 0; i < nativeRows.length; i++) {
      RSBItem row = nativeRows[i];
      TableInfo table = new TableInfo();
      table.name = row.getAttr("tablename");
      table.schemaFile = row.getAttr("schemafile");
      table.namespaceUri = row.getAttr("namespaceuri");
      table.customTable = false;
      table.canAdvancedSearch = Converter.toBoolean(row.getAttr("canadvancedsearch"), false);
      table.canBasicSearch = Converter.toBoolean(row.getAttr("canbasicsearch"), false);
      // A table without advanced search is checked against the parallel arrays recordTypes and
      // recordInternalNames. On a match it gets searchName "Transaction" and the internal name at
      // the same index. Otherwise it falls back to a GetAll type.
      if (!table.canAdvancedSearch) {
        for (int tp = 0; tp < recordTypes.length; tp++) {
          if (recordTypes[tp].equals(row.getAttr("tablename"))) {
            table.searchType = recordInternalNames[tp];
            table.searchName = "Transaction";
            break;
          }
        }
        // Tables that are not transactions are only listed when a GetAll record type exists for them.
        if (table.searchType.equals("")) {
          if (Converter.isNullOrEmpty(getAllRequestType(table.name))) continue;
          table.searchType = getAllRequestType(table.name);
          table.searchName = "GetAll";
        }
      }
      insertTable(table);
    }
  }
  /**
   * Looks up the name case-insensitively and returns the stored spelling, or "" when no GetAll
   * type exists.
   */
  private String getAllRequestType(String tablename) {
    String result = "";
    if (typesByLowerName.containsKey(tablename.toLowerCase())) result = (String)typesByLowerName.get(tablename.toLowerCase());
    return result;
  }
  /**
   * Each custom record row becomes a table marked custom and searchable both ways. Its namespace
   * is built from the connection version.
   */
  private void addCustomTables() throws RSBException {
    for (int i = 0; i < columns.size(); i++) {
      RSBItem row = (RSBItem)columns.elementAt(i);
      TableInfo table = new TableInfo();
      table.name = row.getAttr("name");
      table.internalId = row.getAttr("customizationref_internalid");
      table.scriptId = row.getAttr("customizationref_scriptid");
      table.customTable = true;
      table.canAdvancedSearch = true;
      table.canBasicSearch = true;
      table.namespaceUri = String.format("urn:customization_%1$s.setup.webservices.netsuite.com", connectionItem.getAttr("version"));
      insertTable(table);
    }
  }
  /**
   * Keeps tables sorted by String.compareTo, which is case-sensitive. A new table goes before the
   * first existing name that compares greater. With [Account, Item], "Contact" is inserted at
   * index 1. Equal names go after existing ones, and duplicates are kept. Here exists means the
   * table was already placed.
   */
  private void insertTable(TableInfo newTable) {
    boolean exists = false;
    int index = 0;
    for (index = 0; index < tables.size(); index++) {
      if (((TableInfo)tables.elementAt(index)).name.compareTo(newTable.name) > 0) {
        tables.insertElementAt(newTable, index);
        exists = true;
        break;
      }
    }
    if (!exists) tables.add(newTable);
  }
  private void outputTables() throws RSBException {
    for (int i = 0; i < tables.size(); i++) {
      TableInfo table = (TableInfo)tables.elementAt(i);
      // Skips tables whose name differs, ignoring case, from a non-empty tablename input.
      if (!Converter.isNullOrEmpty(tableName) && !tableName.toLowerCase().equals(table.name.toLowerCase())) continue;
      context.setOutput("tablename", table.name);
      // Booleans are written as the strings "true" or "false".
      context.setOutput("canadvancedsearch", "" + table.canAdvancedSearch);
      context.setOutput("canbasicsearch", "" + table.canBasicSearch);
      context.setOutput("internalid", table.internalId);
      context.setOutput("scriptid", table.scriptId);
      context.setOutput("iscustomtable", "" + table.customTable);
      context.setOutput("schemafile", table.schemaFile);
      context.setOutput("namespaceuri", table.namespaceUri);
      context.setOutput("searchtype", table.searchType);
      context.setOutput("searchname", table.searchName);
      context.pushItem();
    }
  }

}
