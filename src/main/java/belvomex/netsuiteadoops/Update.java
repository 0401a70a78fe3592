/*
 * Updates records in one NetSuite table. Like the select path, it resolves the table and its
 * column metadata through nested context.call operations whose rows fireItem appends to the
 * inherited columns vector. It then builds record XML with getRecordsXML and calls
 * netsuiteUpdateList with it. At the end, each result row is copied whole into an output item,
 * with netsuite:internalid added when a base reference id is present.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;
import ZalvoVo.RsbContextWrapper;
import ZalvoVo.RsbItemImpl;
import ZalvoVo.ODataProperties;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuite.RSBOperation;

/**
 * Serves as its own callback, so every nested call returns its rows to fireItem on this instance.
 */
public class Update extends Core implements RSBCallback, RSBOperation {

  /*
   * The context of the current operation.
   */
  private RSBContext context;

  /*
  	* No information is available.
  */
  public String info() {
    return("");
  }

  /*
   * Performs a SQL Update into NetSuite.
   */
  public void exec(RSBContext context) throws RSBException {
    this.context = context;

    super.commonSetup(context);

    RSBItem connectionItem = ((RSBLanguageService) context.getService("language.service")).getItem("_connection");

    String netsuiteType = context.getInput("table");

    item.setAttr("tablename", netsuiteType);
    item.setAttr("connectionobject", Connection.getConnectionHashcode(context));

    columns.clear();
    context.call("netsuiteadoGetTables", item, this);

    // The table lookup must yield exactly one metadata row; an empty result and an ambiguous
    // result both stop the update.
    if (columns.size() == 0) {
      throw new CriteriaException("Unable to find a table that matches " + netsuiteType +  ".");
    } else if (columns.size() > 1) {
      throw new CriteriaException("Only one table was requested yet information for multiple tables was returned when looking for " + netsuiteType +  ".");
    }

    ODataProperties netsuiteTable =
    	(ODataProperties) columns.elementAt(0);

    // A missing flag counts as false; for a custom table, the record type is taken from the
    // table's internal id.
    boolean customTable = StringUtil.getBoolean(netsuiteTable.getValueString("iscustomtable"), false);

    String recordType = "";
    if (customTable){
      recordType = netsuiteTable.getValueString("internalid");
    }
    	
    item.setAttr("query:table", netsuiteType);
    columns.clear();
    // columns is cleared first because fireItem appends, so the column metadata does not mix with
    // the table row.
    context.call("netsuiteadoGetTableColumns", item, this);

    /*
     * Read the query limit.
     */

    ODataProperties query =
    	((RsbContextWrapper) context).getItemStore().getProperties("_query");

    item.setAttr("limit", query.getValueString("limit"));

    String netSuiteOp = "netsuiteUpdateList";
    String searchRecordType = netsuiteType;
    if (customTable){
    	searchRecordType = "CustomRecord";
    }

    String searchRecordNamespace = netsuiteTable.getValueString("namespaceuri");

    Vector records = new Vector();
    if (customTable){
    	// Custom tables are written as CustomRecord, with the table name and record type id passed
    	// along; standard tables pass only their table name and namespace.
    	records = getRecordsXML("CustomRecord", searchRecordNamespace, netsuiteTable.getValueString("tablename"), recordType);
    } else {
    	records = getRecordsXML(netsuiteTable.getValueString("tablename"), searchRecordNamespace, "", "");
    }
    
    String recordsString = "";
    for (int i = 0; i < records.size(); i++){
    	recordsString = (String)records.elementAt(i);
    	item.setAttr("record#", recordsString);
    }
    
    columns.clear();
    // columns is cleared so that it afterwards holds only the rows returned by the update call.
    context.call(netSuiteOp, item, this);

    // Finally, push the items.
    pushItems();
}

  private void pushItems() throws RSBException {
    ODataProperties row;
    ODataProperties props;

    for (int r = 0; r < columns.size(); r++) {
      Object o = columns.elementAt(r);
      row = (ODataProperties) o;

      // The row's full name and value lists replace the output item's properties before the id is
      // added.
      props = ((RsbItemImpl) context.getOutputItem()).getProperties();

      props.setNames(row.getNames());
      props.setValues(row.getValues());

	  //Copy _internalid
      if (!StringUtil.isEmptyOrNull(row.getValueString("baseref_internalid"))) {
    	  // The base reference id is also exposed under the netsuite namespace as internalid.
    	  context.setOutput("netsuite:internalid",
    			  row.getValueString("baseref_internalid"));
      }

      context.pushItem();
    }
  }

  /*
   * We are just going to store off the items and push them cumalitively at the end.
   */

  public void fireItem(RSBItem callbackItem) throws RSBException {

    // Rows are only collected here and are pushed together by pushItems after exec finishes its
    // calls.
    ODataProperties row = ((RsbItemImpl) callbackItem).getProperties();

    columns.add(row);
  }
}
