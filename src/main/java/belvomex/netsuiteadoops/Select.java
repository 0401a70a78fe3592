/*
 * Runs a query against one NetSuite table by chaining nested context.call operations, each of
 * which hands its rows back to fireItem, which appends them to the inherited columns vector. It
 * first fetches the table's metadata, then its column metadata to record custom field names, and
 * then either continues a paged search from a rows@next token or builds a search or get-all
 * request from the metadata. Because columns is cleared before each call and reused for the next
 * result, the calls must run in this order. Rows are emitted only at the end, when pushItems
 * flattens each one into outputs.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;
import ZalvoVo.RsbContextWrapper;
import ZalvoVo.RsbItemImpl;
import ZalvoVo.ODataProperties;

import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuite.RSBOperation;

/**
 * Acts as both the operation and its own callback, so every nested context.call delivers its
 * result rows to fireItem on this same instance.
 */
public class Select extends Core implements RSBCallback, RSBOperation {

  /*
   * The context of the current operation.
   */
  private RSBContext context;

  /*
   * The _connection item of the language service.
   */
  private RSBItem connectionItem = null;

  /*
   * A construct to store the custom field names.
   */
  private Hashtable customFieldNames = new Hashtable();


  /*
  	* No information is available.
  */
  public String info() {
    return("");
  }

  /*
   * Performs a SQL Select into NetSuite.
   */
  public void exec(RSBContext context) throws RSBException {
    // Kept in a field because pushItems sets outputs and pushes items through it after the nested
    // calls have finished.
    this.context = context;

    super.commonSetup(context);

    String messageString = "";

    RSBLanguageService ls = (RSBLanguageService) context.getService("language.service");
    // The connection item supplies the version attribute used below to build the transaction
    // search namespace.
    connectionItem = ls.getItem("_connection");

    String netsuiteType = context.getInput("table");

    item.setAttr("tablename", netsuiteType);
    item.setAttr("connectionobject", Connection.getConnectionHashcode(context));

    // fireItem only appends, so without this clear the rows of an earlier call would mix with the
    // table lookup results.
    columns.clear();
    context.call("netsuiteadoGetTables", item, this);

    // Exactly one metadata row must come back: zero means no table matched, and more than one
    // means the name was not specific enough.
    if (columns.size() == 0) {
      throw new CriteriaException("Unable to find a table that matches " + netsuiteType +  ".");
    } else if (columns.size() > 1) {
      throw new CriteriaException("Only one table was requested yet information for multiple tables was returned when looking for " + netsuiteType +  ".");
    }

    ODataProperties netsuiteTable =
    	(ODataProperties) columns.elementAt(0);

    // A missing or unparseable flag falls back to false, so the table is treated as a standard
    // record type.
    boolean customTable = StringUtil.getBoolean(netsuiteTable.getValueString("iscustomtable"), false);

    String recordType = "";
    if (customTable){
      recordType = netsuiteTable.getValueString("internalid");
    }
    	
    item.setAttr("query:table", netsuiteType);
    columns.clear();
    // From here on, columns holds one row per column of the table, which addCustomFields reads
    // before the search call clears it again.
    context.call("netsuiteadoGetTableColumns", item, this);

    /*
     * Add any additional columns.
     */
   this.addCustomFields();

    /*
     * Read the query limit.
     */

    ODataProperties query =
    	((RsbContextWrapper) context).getItemStore().getProperties("_query");

    // The row limit is taken from the _query properties in the item store and passed on with every
    // later call.
    item.setAttr("limit", query.getValueString("limit"));

    // A rows@next token continues an earlier paged search and has the form searchid|pageindex
    // written by pushItems; for example, "abc|2" gives searchid abc and pageindex 2.
    if (!StringUtil.isEmptyOrNull(context.getInput("rows@next"))){
      String token = context.getInput("rows@next");
      String searchid = StringUtil.split(token,"|")[0];
      String pageindex = StringUtil.split(token,"|")[1];

      item.setAttr("searchid", searchid);
      item.setAttr("pageindex", pageindex);

      columns.clear();
      context.call("netsuiteSearchMoreWithId", item, this);

    } else {      
      // By default the query is a search on the requested type, in the namespace given by the
      // table metadata.
      String netSuiteOp = "netsuiteSearch";
      String searchRecordType = netsuiteType;
      String searchRecordNamespace = netsuiteTable.getValueString("namespaceuri");

      if (!StringUtil.isEmptyOrNull(netsuiteTable.getValueString("searchname"))){
      	// A Transaction search name with a search type searches Transaction records in the sales
      	// transactions namespace for the connection version, while a GetAll search name switches
      	// to a get-all request for the type given by searchtype.
      	if (netsuiteTable.getValueString("searchname").equals("Transaction") &&
      			!StringUtil.isEmptyOrNull(netsuiteTable.getValueString("searchtype"))){
      		searchRecordType = "Transaction";
      		searchRecordNamespace =
      			String.format("urn:sales_%1$s.transactions.webservices.netsuite.com", connectionItem.getAttr("version"));
      	} else if (netsuiteTable.getValueString("searchname").equals("GetAll")){
      		netsuiteType = netsuiteTable.getValueString("searchtype");
      		netSuiteOp = "netsuiteGetAll";
      	}
      }

      if (netSuiteOp.equals("netsuiteSearch")){
      	//Advanced Search:
        StringUtil.getBoolean(netsuiteTable.getValueString("canbasicsearch"), false);
        // Transaction searches are let through even when the table is not marked as supporting
        // advanced search; every other type must have that flag.
        if (!StringUtil.getBoolean(netsuiteTable.getValueString("canadvancedsearch"), false) &&
        	!"Transaction".equals(searchRecordType)){
        	throw new CriteriaException("Only advanced searches are currently available!");
        }
        
        String advancedSearchString = "";
        String searchMessagePrefix = "";

        // The NetsuiteCriteria value from _query is placed unchanged inside the searchRecord
        // element as the advanced search criteria.
        String searchTypeFilter = query.getValueString("NetsuiteCriteria");

        // Custom tables are searched as CustomRecord, so the request type becomes
        // CustomRecordSearchAdvanced.
        if (customTable){
          searchRecordType = "CustomRecord";
        }

        advancedSearchString = searchTypeFilter;

        // Placeholders are: 1 the API version, 2 the search namespace, 3 the record type prefixed
        // to SearchAdvanced (Customer gives platformSearch:CustomerSearchAdvanced), 4 the criteria
        // and 5 messageString, which is empty here.
        String searchQuery = String.format(
"<search xmlns=\"urn:messages_%1$s.platform.webservices.netsuite.com\">\r\n" +
"  <searchRecord xmlns:platformSearch=\"%2$s\" xsi:type=\"platformSearch:%3$sSearchAdvanced\">\r\n" +
"%4$s%5$s" +
"  </searchRecord>\r\n" +
"</search>", connectionItem.getAttr("version"), searchRecordNamespace, searchRecordType, advancedSearchString, messageString);

        item.setAttr("query", searchQuery);

      	} else if (netSuiteOp.equals("netsuiteGetAll")){
          // The get-all request names its record type through the recordtype attribute.
          item.setAttr("recordtype", netsuiteType);

      	}

      // The search and get-all branches share this call, and their rows replace the column
      // metadata in columns.
      columns.clear();
      context.call(netSuiteOp, item, this);
    }

    // Finally, push the items.
    pushItems();
}

  /**
   * Sets the outputs for each collected row and pushes one item per row. Single-valued names are
   * written first, then record_ and searchRow_ names with their prefixes removed, then id and
   * custom field values. Because setOutput is called in this order, a later step overwrites an
   * earlier output of the same name.
   */
  private void pushItems() throws RSBException {
    ODataProperties row;
    Vector inputColumns;
    String msg, msg2, sValue;

    for (int r = 0; r < columns.size(); r++) {
      Object o = columns.elementAt(r);
      row = (ODataProperties) o;

      inputColumns = row.getMatchingNames("*");

      for (int c = 0; c < inputColumns.size(); c++) {
    	  msg = (String) inputColumns.elementAt(c);

    	  // Only single-valued names are copied here; repeated values such as the custom field
    	  // list are handled further down.
    	  if (row.getValueCount(msg) == 1){
	        msg2 = row.getValueString(msg);
	        if (msg.contains("_searchvalue")){
	        	// Every occurrence of _searchvalue is removed, so email_searchvalue is output as
	        	// email.
	        	msg = msg.replaceAll("_searchvalue", "");
	        }
	        context.setOutput(msg, msg2);
    	  }
      }

      //Copy the record_ values
      inputColumns = row.getMatchingNames("record_*");

      for (int c = 0; c < inputColumns.size(); c++){
	      msg = (String) inputColumns.elementAt(c);
	      // Drops the seven-character record_ prefix, so record_name is output as name.
	      msg2 = msg.substring(7);
	      
	      sValue = row.getValueString(msg);
	      
	      context.setOutput(msg2, sValue);
      }

      //Copy the searchRow_ values
      inputColumns = row.getMatchingNames("searchRow_*");

      for (int c = 0; c < inputColumns.size(); c++){
	      msg = (String) inputColumns.elementAt(c);
	      // Drops the ten-character searchRow_ prefix, so searchRow_amount is output as amount.
	      msg2 = msg.substring(10);
	      
	      sValue = row.getValueString(msg);

	      context.setOutput(msg2, sValue);
      }

      // A non-empty internal id attribute of the internalid search value replaces any internalid
      // output set above.
      if (!StringUtil.isEmptyOrNull(row.getValueString("internalid_searchvalue_internalid"))){
    	  context.setOutput("internalid", row.getValueString("internalid_searchvalue_internalid"));
      }
      if (!StringUtil.isEmptyOrNull(row.getValueString("externalid_searchvalue_internalid"))){
    	  context.setOutput("externalid", row.getValueString("externalid_searchvalue_internalid"));
      }

      //Get custom fields:
      for (int c = 1; c < row.getValueCount("customfieldlist_customfield_internalid")+1; c++){
      	// Custom field values are indexed from 1 to their count inclusive. Only ids recorded by
      	// addCustomFields produce outputs, matched in lower case and named after the column's
      	// valid name.
      	if (this.customFieldNames.containsKey(row.getValueAt("customfieldlist_customfield_internalid", c).toLowerCase())){
      	  String customFieldName = (String) this.customFieldNames.get(row.getValueAt("customfieldlist_customfield_internalid", c).toLowerCase());
      	  
      	  //Value
      	  String customFieldValue = row.getValueAt("customfieldlist_customfield_value", c);
      	  // When the plain value is absent, the search value variant is used instead; the same
      	  // fallback applies to the internalid, externalid and typeid outputs. For a field named
      	  // Region, the outputs are Region, Region_internalid, Region_externalid and
      	  // Region_typeid.
      	  if (customFieldValue == null){
      		  customFieldValue = row.getValueAt("customfieldlist_customfield_searchvalue", c);
      		  }
      	  context.setOutput(customFieldName, customFieldValue);

      	  //InternalId
      	  customFieldValue = row.getValueAt("customfieldlist_customfield_value_internalid", c);
      	  if (customFieldValue == null){
      		  customFieldValue = row.getValueAt("customfieldlist_customfield_searchvalue_internalid", c);
      		  }
      	  context.setOutput(customFieldName + "_internalid", customFieldValue);

      	  //ExternalId
      	  customFieldValue = row.getValueAt("customfieldlist_customfield_value_externalid", c);
      	  if (customFieldValue == null){
      		  customFieldValue = row.getValueAt("customfieldlist_customfield_searchvalue_externalid", c);
      		  }
      	  context.setOutput(customFieldName + "_externalid", customFieldValue);

      	  //TypeId
      	  customFieldValue = row.getValueAt("customfieldlist_customfield_value_typeid", c);
      	  if (customFieldValue == null){
      		  customFieldValue = row.getValueAt("customfieldlist_customfield_searchvalue_typeid", c);
      		  }
      	  context.setOutput(customFieldName + "_typeid", customFieldValue);
      	  }
        }

      // Both parts must be present to build the searchid|pageindex token that exec splits when it
      // is given back as rows@next.
      if (!StringUtil.isEmptyOrNull(row.getValueString("searchid")) &&
    	  !StringUtil.isEmptyOrNull(row.getValueString("pageindex"))){
        context.setOutput("rows@next", row.getValueString("searchid") + "|" + row.getValueString("pageindex"));
      	}

      // Pushes after all outputs for the row are set, giving one output item per collected row.
      context.pushItem();
    }
  }

  /*
   * Add custom fields.
   */
  private void addCustomFields() throws RSBException{
    //Add any custom fields we will need from the columns metadata:
    ODataProperties column;
    // Maps each column flagged iscustom by its lower-cased internal id to a valid output name. It
    // must run while columns still holds the column metadata.
    for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++){
      column = (ODataProperties) columns.elementAt(columnIndex);

      if (StringUtil.getBoolean(column.getValueString("iscustom"), false)){
           this.customFieldNames.put(column.getValueString("internalid").toLowerCase(), StringUtil.toValidName(column.getValueString("ColumnName")));
      }
    }
  }

  /*
   * We are just going to store off the items and push them cumalitively at the end.
   */

  public void fireItem(RSBItem callbackItem) throws RSBException {

    // The cast assumes callback items are RsbItemImpl instances. The properties are only stored
    // here and are emitted later by pushItems.
    ODataProperties row = ((RsbItemImpl) callbackItem).getProperties();
    columns.add(row);

  }

}
