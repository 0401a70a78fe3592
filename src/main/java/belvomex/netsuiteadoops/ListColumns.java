/*
 * Builds the column list for one named table and emits one output row per column. exec first asks
 * the netsuiteadoGetTables operation to resolve the table, and requires exactly one match. Custom
 * record types are then described through netsuiteGetList. Other tables are described through
 * netsuiteDescribeNativeLists, optionally followed by netsuiteGetAllCustomizations for custom
 * fields. Each context.call delivers its results through fireItem into the shared columns vector,
 * so that vector is cleared before every call and read right after it. Collected ColumnInfo
 * objects are kept sorted by name in two vectors and pushed key columns first.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.ColumnInfo;
import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;

import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;
import belvomex.netsuite.RSBOperation;

public class ListColumns
extends Core
implements RSBCallback, RSBOperation {

	/**
	 * Each row spans five strings: the internal name matched against described columns, then
	 * criteriaColumnName, searchColumn, criteriaType and selectType. A matching column has all
	 * four later values copied over its own, and an empty string is copied as an empty value.
	 * Every array here must have a length that is a multiple of five, or the reader indexes past
	 * its end.
	 */
	private static String [] accountMappings = {
		"openingBalance", "balance", "balance", "SearchDoubleField", "SearchColumnDoubleField",
		"cashFlowRate", "cashFlowRateType", "cashFlowRateType", "SearchEnumMultiSelectField", "SearchColumnEnumSelectField",
		"generalRate", "generalRateType", "generalRateType", "SearchEnumMultiSelectField", "SearchColumnEnumSelectField",
		"acctName", "name", "name", "SearchStringField", "SearchColumnStringField",
		"acctType", "type", "type", "SearchEnumMultiSelectField", "SearchColumnEnumSelectField",
		"acctNumber", "number", "number", "SearchStringField", "SearchColumnStringField",
		"subsidiaryList", "subsidiary", "subsidiary", "SearchMultiSelectField", "SearchColumnSelectField"};

	private static String [] classificationMappings = {
		"subsidiaryList", "subsidiary", "subsidiary", "SearchMultiSelectField", "SearchColumnSelectField"};

	private static String [] departmentMappings = {
		 "subsidiaryList", "subsidiary", "subsidiary", "SearchMultiSelectField", "SearchColumnSelectField"};

	private static String [] expenseCategoryMappings = {
		"expenseAcct", "account", "account", "SearchMultiSelectField", "SearchColumnSelectField"};

	/**
	 * The empty criteria slots mean the "inactive" column ends up with a select type but no
	 * criteria name or type.
	 */
	private static String [] itemRevisionMappings = {
		"inactive", "", "isInactive", "", "SearchColumnBooleanField"};

	private static String [] locationMappings = {
		"addr1", "", "address1", "", "SearchColumnStringField",
		"addr2", "", "address2", "", "SearchColumnStringField",
		"addr3", "", "address3", "", "SearchColumnStringField",
		"addrText", "address", "", "SearchStringField", "",
		"addrPhone", "phone", "phone", "SearchStringField", "SearchColumnStringField",
		"subsidiaryList", "subsidiary", "subsidiary", "SearchMultiSelectField", "SearchColumnSelectField"};

	private static String [] revRecTemplateMappings = {
		"amortizationType", "amorType", "amorType", "SearchEnumMultiSelectField", "SearchColumnStringField",
		"amortizationPeriod", "amorPeriod", "amorPeriod", "SearchLongField", "SearchColumnStringField"};

	private static String [] subsidiaryMappings = {
		"addr1", "", "address1", "", "SearchColumnStringField",
		"addr2", "", "address2", "", "SearchColumnStringField",
		"addr3", "", "address3", "", "SearchColumnStringField",
		"addrText", "address", "", "SearchStringField", "",
		"addrPhone", "phone", "phone", "SearchStringField", "SearchColumnStringField"};

	private static String [] messageMappings = {
		"incoming", "", "isIncoming", "", "SearchColumnBooleanField",
		"emailed", "", "isEmailed", "", "SearchColumnBooleanField"};

	private static String [] employeeMappings = {
		"hasOfflineAccess", "offlineAccess", "offlineAccess", "SearchBooleanField", "SearchColumnBooleanField"};

	private static String [] timeBillMappings = {
		"payrollItem", "payItem", "payItem", "SearchMultiSelectField", "SearchColumnSelectField",
		"supervisorApproval", "approved", "supervisorApproval", "SearchBooleanField", "SearchColumnBooleanField",
		"createdDate", "dateCreated", "dateCreated", "SearchDateField", "SearchColumnDateField",
		"lastModifiedDate", "lastModified", "lastModified", "SearchDateField", "SearchColumnDateField",
		"isBillable", "billable", "isBillable", "SearchBooleanField", "SearchColumnBooleanField",
		"tranDate", "date", "date", "SearchDateField", "SearchColumnDateField"};

	private static String [] fileMappings = {
		"lastModifiedDate", "modified", "modified", "SearchDateField", "SearchColumnDateField",
		"createdDate", "created", "created", "SearchDateField", "SearchColumnDateField",
		"fileSize", "documentSize", "documentSize", "SearchLongField", "SearchColumnLongField"};

	private static String [] folderMappings = {
		"isPrivate", "private", "", "SearchBooleanField", ""};

	private static String [] campaignMappings = {
		"totalRevenue", "", "revenue", "", "SearchColumnDoubleField"};

	private static String [] jobMappings = {
		"entityStatus", "status", "entityStatus", "SearchMultiSelectField", "SearchColumnSelectField"};

	private static String [] opportunityMappings = {
		"estGrossProfit", "tranEstGrossProfit", "tranEstGrossProfit", "SearchDoubleField", "SearchColumnDoubleField",
		"estGrossProfitPercent", "tranEstGrossProfitPct", "tranEstGrossProfitPct", "SearchDoubleField", "SearchColumnDoubleField",
		"createdDate", "dateCreated", "dateCreated", "SearchDateField", "SearchColumnDateField",
		"totalCostEstimate", "tranCostEstimate", "tranCostEstimate", "SearchDoubleField", "SearchColumnDoubleField",
		"altSalesRangeLow", "rangeLowAlt", "rangeLowAlt", "SearchDoubleField", "SearchColumnDoubleField",
		"altSalesRangeHigh", "rangeHighAlt", "rangeHighAlt", "SearchDoubleField", "SearchColumnDoubleField"};

	private static String[] calendarEventMappings = {
		"endByDate", "", "endTime", "", "SearchColumnStringField"};

	private static String[] issuesMappings = {
		"issueType", "type", "type", "SearchMultiSelectField", "SearchColumnStringField",
		"issueStatus", "status", "issueStatus", "SearchMultiSelectField", "SearchColumnSelectField",
		"newDetails", "details", "", "SearchStringField", ""};

	private static String[] solutionMappings = {
		"solutionCode", "code", "solutionCode", "SearchStringField", "SearchColumnStringField",
		"longDescription", "description", "description", "SearchStringField", "SearchColumnStringField",
		"displayOnline", "isOnline", "displayOnline", "SearchBooleanField", "SearchColumnBooleanField"};

	private static String[] siteCategoryMappings = {
		"website", "name", "name", "SearchMultiSelectField", "SearchColumnStringField"};

	/**
	 * Stored by exec so pushColumns can write output rows after all collection calls have
	 * finished.
	 */
	private RSBContext outputContext;
	private String tableName = "";
	private String columnFilter = "";
	/**
	 * Stays -1 unless the table is a Transaction search whose name matches an entry of
	 * recordTypes. Its value then picks the body flag in addCustomColumns.
	 */
	private int matchedTableIndex = -1;
	private RSBItem connectionItem = null;
	private StringBuilder textBufferOne = new StringBuilder();
	private StringBuilder textBufferTwo = new StringBuilder();
	private StringBuilder textBufferThree = new StringBuilder();

	/**
	 * Both vectors stay sorted by lowercase name through addColumnInOrder. Only columns whose name
	 * is internalid, or the custom list internalId, go into keyColumns.
	 */
	private java.util.Vector nonKeyColumns = new java.util.Vector();
	private java.util.Vector keyColumns = new java.util.Vector();
	/**
	 * Maps an internal column name to a ColumnInfo holding override values. It is rebuilt for each
	 * table by setupMappedTableCriteriaColumns.
	 */
	private java.util.Hashtable criteriaMappings = new java.util.Hashtable();

	public String info(){ return  ""; }

	public void exec(RSBContext context)
	throws RSBException
	{
		// Must be set before pushColumns runs, because pushColumns writes through this field
		// rather than a parameter.
		outputContext = context;
		RSBLanguageService recService = (RSBLanguageService)context.getService("language.service");
		connectionItem = recService.getItem("_connection");

		commonSetup(context);
		tableName = context.getInput("tableName");
		columnFilter = context.getInput("ColumnName");

		// Fails before any service call when no table name is given.
		if (ZalvoVo.Converter.isNullOrEmpty(tableName)){
			throw new ZalvoVo.CriteriaException("A tablename must be specified to retrieve column information!");
		}

		item.setAttr("tablename", tableName);
		item.setAttr("connectionobject", Connection.getConnectionHashcode(context));

		// fireItem only appends, so leftover items from earlier calls would be miscounted as
		// tables.
		columns.clear();
		context.call("netsuiteadoGetTables", item, this);
		// Zero results means no table matched, and more than one is rejected as ambiguous, so the
		// code below can read element 0.
		if(columns.size() == 0){
			throw new ZalvoVo.CriteriaException("Unable to find a table that matches "+context.getInput("tablename")+".");
		} else if (columns.size() > 1){
			throw new ZalvoVo.CriteriaException("Only one table was requested yet information for multiple tables was returned when looking for "+context.getInput("tablename")+".");
		}

		RSBItem tableInfo = (RSBItem)columns.elementAt(0);
		boolean isCustomList = ZalvoVo.Converter.toBoolean(((RSBItem)columns.elementAt(0)).getAttr("iscustomtable"), false);

		// For a custom record type, the found table's scriptid and internalid are reused to fetch
		// its customization definition.
		if (isCustomList){
			item.setAttr("scriptid", tableInfo.getAttr("scriptid"));
			item.setAttr("internalid", tableInfo.getAttr("internalid"));
			item.setAttr("type", "customRecordType");
			item.setAttr("basereftype", "CustomizationRef");

			columns.clear();
			context.call("netsuiteGetList", item, this);
			// Only more than one result is rejected here. The single item is then read by both
			// helper methods below.
			if (columns.size() > 1){
				throw new ZalvoVo.CriteriaException("Only one table was requested yet information for multiple tables was returned when looking for "+context.getInput("tablename")+".");
			}
			RSBItem recInfo = (RSBItem)columns.elementAt(0);


			// Both helpers read columns.elementAt(0), so they must run before columns is cleared
			// or refilled.
			addNativeCustomListColumns();
			addCustomListCustomColumns();
		
		}else {
			// A table counts as a transaction type only when its search name is Transaction, a
			// search type is set, and its name equals an entry of recordTypes ignoring case. The
			// first such entry wins.
			if (!ZalvoVo.Converter.isNullOrEmpty(tableInfo.getAttr("searchname")) && tableInfo.getAttr("searchname").equals("Transaction") && !ZalvoVo.Converter.isNullOrEmpty(tableInfo.getAttr("searchtype"))){
				for (int i = 0; i < recordTypes.length; i++){
					if (recordTypes[i].toLowerCase().equals(tableName.toLowerCase())){
						matchedTableIndex = i;
						break;
					}
				}
			}
			if (matchedTableIndex >= 0){
				item.setAttr("searchname", "Transaction");
			}

			String tableSchemafile = tableInfo.getAttr("schemafile");
			item.setAttr("matchschemafile", tableSchemafile);

			// Cleared again so the single described record lands at index 0.
			columns.clear();
			//call the web service to get any native columns available
			context.call("netsuiteDescribeNativeLists", item, this);
			if (columns.size() > 1){
				throw new ZalvoVo.CriteriaException("Only one table was requested yet information for multiple tables was returned when looking for "+context.getInput("tablename")+".");
			}
			RSBItem recInfo = (RSBItem)columns.elementAt(0);

			String customizationType ="";
			// Must run before addColumns, because addColumns looks up every described column in
			// criteriaMappings.
			setupMappedTableCriteriaColumns(tableName);
			// Attributes are read before elements. Both land in the same sorted vectors, so a name
			// clash between them gets a numeric suffix through addColumnInOrder.
			addColumns(recInfo, "attribute");
			addColumns(recInfo, "element");

			
			// These checks are not exclusive, so the last matching one wins. For example, a
			// PromotionCode table whose schema file ends in sales.xsd ends up with
			// transactionBodyCustomField. A schema file matching none of the suffixes leaves the
			// type empty and skips the custom field call.
			if (tableSchemafile.endsWith("accounting.xsd") || tableName.equalsIgnoreCase("PromotionCode")){
				customizationType = "otherCustomField";
			}
			if (tableSchemafile.endsWith("employees.xsd") || tableSchemafile.endsWith("relationships.xsd") || tableSchemafile.endsWith("website.xsd")){
				customizationType = "entityCustomField";
			}
			if (tableSchemafile.endsWith("scheduling.xsd") || tableSchemafile.endsWith("marketing.xsd") || tableSchemafile.endsWith("support.xsd")){
				customizationType = "crmCustomField";
			}
			if (tableSchemafile.endsWith("sales.xsd")){
				customizationType = "transactionBodyCustomField";
			}
			if (!customizationType.equals("")){

				//call the web service to get any custom columns (if any) per the customizationType
				item.setAttr("customizationtype", customizationType);
				// Asks the customization call to leave out inactive custom fields.
				item.setAttr("includeinactives", "false");

				columns.clear();
				context.call("netsuiteGetAllCustomizations", item, this);

				// Reads the customization items that the call just placed in columns.
				addCustomColumns(tableName);
			}

		}

		// Key columns are pushed first, so the internalid row precedes all other rows in the
		// output.
		pushColumns(keyColumns);
		pushColumns(nonKeyColumns);

	}

	/**
	 * Callback for every context.call in exec. Each item returned by an operation is appended in
	 * order to the shared columns vector.
	 */
	public void fireItem(RSBItem item)
	throws RSBException
	{
		columns.add(item);
	}

	/**
	 * Reads indexed attributes sharing one prefix. For prefix "attribute", the i-th column uses
	 * attribute, attributetype, attributevalues, attributeonlist, attributecriteriatype and
	 * attributesearchcolumn at index i.
	 */
	private void addColumns(RSBItem describedColumnItem, String columnPrefix)
	throws RSBException
	{
		for (int i = 0; i < describedColumnItem.getAttrCount(columnPrefix); i++){

			boolean isKey = false;

			String colName = describedColumnItem.getAttr(columnPrefix, i);
			// The raw name is kept as internalName, and only the public name has dots and commas
			// turned into underscores. So "a.b,c" becomes "a_b_c".
			String inameColumn = colName;
			colName = colName.replace(".", "_");
			colName = colName.replace(",", "_");
			String colType = describedColumnItem.getAttr(columnPrefix+"type", i);
			String itypeColumn = colType;
			String colVals = describedColumnItem.getAttr(columnPrefix+"values", i);

			if (colName.equalsIgnoreCase("internalid")){
				isKey = true;
			}
			// The filter compares against the sanitized name ignoring case, so a column can only
			// be requested by its underscore form.
			if (!ZalvoVo.Converter.isNullOrEmpty(columnFilter) && !colName.equalsIgnoreCase(columnFilter)){
				continue;
			}


			if (ZalvoVo.Converter.toBoolean(describedColumnItem.getAttr(columnPrefix+"onlist", i), false)){
				continue;
			}

			// A column is kept when it either lists allowed values or has a type starting with
			// "xsd:". An enumeration with values keeps its non-xsd type and maps to string below.
			if (ZalvoVo.Converter.isNullOrEmpty(colVals) && (colType.indexOf("xsd:")!=0)){
				continue;
			}

			
			// Any type not listed below, including enumerations, falls back to string.
			String systemColType = "string";

			String lowerColType = colType.toLowerCase();
			if (lowerColType.equals("xsd:date") || lowerColType.equals("xsd:datetime")){
				systemColType = "datetime";
			}else if (lowerColType.equals("xsd:long")){
				systemColType = "long";
			}else if (lowerColType.equals("xsd:double")){
				systemColType = "double";
			}else if (lowerColType.equals("xsd:boolean")){
				systemColType = "boolean";
			}else if (lowerColType.equals("xsd:int")){
				systemColType = "int";
			}

			ColumnInfo newCol = new ColumnInfo();
			newCol.internalName = inameColumn;
			newCol.internalType = itypeColumn;
			newCol.criteriaType = describedColumnItem.getAttr(columnPrefix+"criteriatype", i);
			// Derives the select type by replacing the 6-character "Search" prefix. For example,
			// "SearchStringField".substring(6) gives "StringField", and the result is
			// "SearchColumnStringField". Criteria types of six characters or fewer leave
			// selectType and criteriaColumnName unset.
			if (newCol.criteriaType.length()>6){
				newCol.selectType = "SearchColumn"+describedColumnItem.getAttr(columnPrefix+"criteriatype", i).substring(6);
				newCol.criteriaColumnName = inameColumn;
			}
			newCol.systemDataType = systemColType;
			newCol.name = colName;
			newCol.searchColumn = describedColumnItem.getAttr(columnPrefix+"searchcolumn", i);
			newCol.isKey = isKey;
			if (systemColType.equals("string")){
				// Only string columns get a size. Other types leave columnSize unset.
				newCol.columnSize = "250";
			}
			newCol.values = colVals;
			newCol.isNullable = false;
			newCol.isReadOnly = false;
			
			// A table-specific mapping replaces all four search values, including the criteria
			// name and type derived just above.
			if (criteriaMappings.containsKey(newCol.internalName)){
				ColumnInfo mappedTableRec = (ColumnInfo)criteriaMappings.get(newCol.internalName); 
				newCol.criteriaColumnName = mappedTableRec.criteriaColumnName;
				newCol.searchColumn = mappedTableRec.searchColumn;
				newCol.criteriaType = mappedTableRec.criteriaType;
				newCol.selectType = mappedTableRec.selectType;
			}

			// A key column goes to keyColumns and every other column to nonKeyColumns, each kept
			// in name order.
			if (newCol.isKey){ 
				addColumnInOrder(keyColumns, newCol);
			} else {
				addColumnInOrder(nonKeyColumns, newCol);
			}
		}
	}

	/**
	 * Walks the customization items left in columns and adds each one that applies to this table.
	 */
	private void addCustomColumns(String tableNameParam)
	throws RSBException
	{
		for (int i = 0; i < columns.size(); i++){

			RSBItem cust = ((RSBItem)columns.elementAt(i));

			// By default, a field applies when its flag "appliesto" plus the table name is true.
			// It also applies when its record type name equals the table name, ignoring case.
			boolean isApplicable = ZalvoVo.Converter.toBoolean(cust.getAttr("appliesto"+tableNameParam), false);

			if (!ZalvoVo.Converter.isNullOrEmpty(cust.getAttr("rectype_name")) && cust.getAttr("rectype_name").equalsIgnoreCase(tableName)){
				isApplicable = true;
			}

			// For a matched transaction type, both earlier results are discarded. Only the "body"
			// flag for the matching transactionTypeNames entry decides.
			if (matchedTableIndex >= 0){
				isApplicable = ZalvoVo.Converter.toBoolean(cust.getAttr("body"+transactionTypeNames[matchedTableIndex]), false);
			}

			if (isApplicable){
				ColumnInfo newCol = new ColumnInfo();
				// The field's internal id serves as both internalId and internalName. The label
				// becomes the public column name.
				newCol.internalId = cust.getAttr("record_internalid");
				newCol.internalName = cust.getAttr("record_internalid");
				newCol.name = cust.getAttr("label");
				newCol.internalType = cust.getAttr("fieldtype");
				addCustomColumnsCommonInfo(newCol);
			}
		}
	}


	/**
	 * A custom record type lists its fields as indexed attributes on the single item fetched by
	 * netsuiteGetList. The internalid attribute count sets how many are read.
	 */
	private void addCustomListCustomColumns()
	throws RSBException
	{
		RSBItem cust = ((RSBItem)columns.elementAt(0));
		int colCount = cust.getAttrCount("customfieldlist_customfield_internalid");
		
		for (int i = 0; i < colCount; i++){
			ColumnInfo newCol = new ColumnInfo();
			newCol.internalId = cust.getAttr("customfieldlist_customfield_internalid", i);
			newCol.internalName = cust.getAttr("customfieldlist_customfield_internalid", i);
			newCol.name = cust.getAttr("customfieldlist_customfield_label", i);
			newCol.internalType = cust.getAttr("customfieldlist_customfield_fieldtype", i);
			addCustomColumnsCommonInfo(newCol);
		}
	}


	/**
	 * Sets shared defaults and then maps the NetSuite field type to data, criteria and select
	 * types. The column is added to nonKeyColumns unless filtered out or unsupported. The defaults
	 * are applied before the filter check, so they also land on columns that are then dropped.
	 */
	private void addCustomColumnsCommonInfo(ColumnInfo newCol)
	{
		newCol.isKey = false;
		newCol.isCustom = true;
		newCol.isNullable = true;
		newCol.isReadOnly = false;
		newCol.searchColumn = newCol.internalName;
		newCol.criteriaColumnName = newCol.internalName;

		// Unlike addColumns, this filter matches against the label-based name, not the internal
		// id.
		if (!ZalvoVo.Converter.isNullOrEmpty(columnFilter) && !newCol.name.equalsIgnoreCase(columnFilter)){
			return;
		}
		// Help text, inline HTML and multiple-select fields produce no column at all.
		if (newCol.internalType.equals("_help") || newCol.internalType.equals("_inlineHTML") || newCol.internalType.equals("_multipleSelect")){
			return;
		}else if (newCol.internalType.equals("_datetime") || newCol.internalType.equals("_date") || newCol.internalType.equals("_timeOfDay")){
			// Only _date maps to "date". Both _datetime and _timeOfDay map to "datetime", and all
			// three share the date criteria types.
			if (newCol.internalType.equals("_datetime")){
				newCol.systemDataType = "datetime";
			}else if (newCol.internalType.equals("_date")){
				newCol.systemDataType = "date";
			}else if (newCol.internalType.equals("_timeOfDay")){
				newCol.systemDataType = "datetime";
			}
			newCol.criteriaType = "SearchDateCustomField";
			newCol.selectType = "SearchColumnDateCustomField";
		}else if (newCol.internalType.equals("_currency") || newCol.internalType.equals("_decimalNumber") || newCol.internalType.equals("_percent")){
			newCol.systemDataType = "double";
			newCol.criteriaType = "SearchDoubleCustomField";
			newCol.selectType = "SearchColumnDoubleCustomField";
		}else if (newCol.internalType.equals("_checkBox")){
			newCol.systemDataType = "boolean";
			newCol.criteriaType = "SearchBooleanCustomField";
			newCol.selectType = "SearchColumnBooleanCustomField";
		}else if (newCol.internalType.equals("_integerNumber")){
			newCol.systemDataType = "int";
			newCol.criteriaType = "SearchLongCustomField";
			newCol.selectType = "SearchColumnLongCustomField";
		}else if (newCol.internalType.equals("_document") || newCol.internalType.equals("_image") || newCol.internalType.equals("_listRecord")){
			newCol.systemDataType = "string";
			newCol.criteriaType = "SearchMultiSelectCustomField";
			newCol.selectType = "SearchColumnSelectCustomField";
			newCol.columnSize = "250";

			//Add companion columns for the internal id, external id and type id of the referenced record.
			//The column name should have "_internalId" appended or we will end up with two columns having the same name.
			ColumnInfo internalColumn = new ColumnInfo();
			ColumnInfo externalColumn = new ColumnInfo();
			ColumnInfo typeColumn = new ColumnInfo();

			newCol.copyTo(internalColumn);
			newCol.copyTo(externalColumn);
			newCol.copyTo(typeColumn);

			//append internalId to column name.
			internalColumn.name = internalColumn.name +"_internalId" ;
			internalColumn.internalName = internalColumn.internalName +".internalId" ;

			//append externalId to column name.
			externalColumn.name = externalColumn.name +"_externalId" ;
			externalColumn.internalName = externalColumn.internalName +".externalId" ;

			//append typeId to column name.
			typeColumn.name = typeColumn.name +"_typeId" ;
			typeColumn.internalName = typeColumn.internalName +".typeId" ;

			addColumnInOrder(nonKeyColumns, internalColumn);
			addColumnInOrder(nonKeyColumns, externalColumn);
			addColumnInOrder(nonKeyColumns, typeColumn);

		}else{
			// Every field type not handled above, including unknown ones, becomes a 250-character
			// string column.
			newCol.systemDataType = "string";
			newCol.criteriaType = "SearchStringCustomField";
			newCol.selectType = "SearchColumnStringCustomField";
			newCol.columnSize = "250";
		}

		addColumnInOrder(nonKeyColumns, newCol);
	}
	
	/**
	 * Returns colname unchanged if no existing name matches it ignoring case. Otherwise it appends
	 * the first free number starting at 2. For example, with "Owner" and "owner2" present, "owner"
	 * yields "owner3".
	 */
	private String getUniqueColname(Vector columns, String colname){
		
		String uniquecolname = colname;
		Vector alreadyusednames = new Vector();
		for (int i = 0; i < columns.size(); i++){
			alreadyusednames.add(((ColumnInfo)columns.elementAt(i)).name.toLowerCase());
		}
		// j is incremented before its first use, so the first suffix tried is 2, not 1.
		int j = 1;
		while (alreadyusednames.contains(uniquecolname.toLowerCase())){
			j++;
			uniquecolname = colname+j;
		}
		
		return uniquecolname;
	}
	

	/**
	 * Insertion sort by lowercase name: the column goes before the first entry whose name sorts
	 * after it, or at the end.
	 */
	private void addColumnInOrder(Vector columns, ColumnInfo col)
	{
		boolean added = false;
		for (int i = 0; i < columns.size(); i++){
			ColumnInfo currentcol = (ColumnInfo)columns.elementAt(i);
			
			if (currentcol.name.toLowerCase().compareTo(col.name.toLowerCase())>0){
				
				columns.insertElementAt(col, i);
				added = true;
				break;
			}else if (currentcol.name.toLowerCase().compareTo(col.name.toLowerCase())==0){
				 
				col.name = getUniqueColname(columns, col.name);
				addColumnInOrder(columns, col);
				added = true;
				break;
			}
		}
		
		if (!added){
			columns.add(col);
		}
	}





	/**
	 * Builds the fixed system columns of a custom record type from the single item in columns.
	 * internalId is the only key. externalId, isInactive and the four owner columns are always
	 * added. name, id, created and lastModified are added only when their flags on the item are
	 * true.
	 */
	private void addNativeCustomListColumns()
	throws RSBException
	{
		
		//find the details columns and add them.
		RSBItem customListDetails = (RSBItem)columns.elementAt(0);
		ColumnInfo newCol;
		
		//<internalId>
		newCol = getGenericStringColumn("internalId", "internalId");
		// The only key column for custom lists, and the only one here marked not nullable.
		newCol.isKey = true;
		newCol.criteriaType = "SearchMultiSelectField";
		newCol.selectType = "SearchColumnSelectField";
		newCol.isNullable = false;
		addColumnInOrder(keyColumns, newCol);
		
		//<customExternalId>
		newCol = getGenericStringColumn("externalId", "externalId");
		newCol.criteriaType = "SearchMultiSelectField";
		newCol.selectType = "SearchColumnSelectField";
		addColumnInOrder(nonKeyColumns, newCol);
		
		//<isInactive>
		newCol = getGenericStringColumn("isInactive", "isInactive");
		newCol.systemDataType = "boolean";
		newCol.internalType = "boolean";
		newCol.criteriaType = "SearchBooleanField";
		newCol.selectType = "SearchColumnBooleanField";
		addColumnInOrder(nonKeyColumns, newCol);

		//<name>
		if (ZalvoVo.Converter.toBoolean(customListDetails.getAttr("includeName"), false)){
			newCol = getGenericStringColumn("name", "name");
			addColumnInOrder(nonKeyColumns, newCol);
		}
		
		//<id>
		if (ZalvoVo.Converter.toBoolean(customListDetails.getAttr("showId"), false)){
			// The id column is read-only, is typed long, and gets an empty size instead of the
			// generic 250.
			newCol = getGenericStringColumn("id", "id");
			newCol.isReadOnly = true;
			newCol.systemDataType = "long";
			newCol.internalType = "long";
			newCol.columnSize = "";
			newCol.criteriaType = "SearchLongField";
			newCol.selectType = "SearchColumnLongField";
			addColumnInOrder(nonKeyColumns, newCol);
		}
		
		//<created>
		if (ZalvoVo.Converter.toBoolean(customListDetails.getAttr("showCreationDate"), false)){
			newCol = getGenericStringColumn("created", "created");
			newCol.systemDataType = "datetime";
			newCol.internalType = "dateTimes";
			newCol.criteriaType = "SearchDateField";
			newCol.selectType = "SearchColumnDateField";
			addColumnInOrder(nonKeyColumns, newCol);
		}
		
		//<lastModified>
		if (ZalvoVo.Converter.toBoolean(customListDetails.getAttr("showLastModified"), false)){
			newCol = getGenericStringColumn("lastModified", "lastModified");
			newCol.systemDataType = "datetime";
			newCol.internalType = "dateTimes";
			newCol.criteriaType = "SearchDateField";
			newCol.selectType = "SearchColumnDateField";
			addColumnInOrder(nonKeyColumns, newCol);
		}
		
		//<owner>
		newCol = getGenericStringColumn("owner_name", "owner");
		newCol.systemDataType = "string";
		newCol.internalType = "RecordRef";
		newCol.criteriaType = "SearchMultiSelectField";
		newCol.selectType = "SearchColumnSelectField";
		addColumnInOrder(nonKeyColumns, newCol);
		//<owner>
		newCol = getGenericStringColumn("owner_internalId", "owner");
		newCol.systemDataType = "string";
		newCol.internalType = "RecordRef";
		newCol.criteriaType = "SearchMultiSelectField";
		newCol.selectType = "SearchColumnSelectField";
		addColumnInOrder(nonKeyColumns, newCol);
		//<owner>
		newCol = getGenericStringColumn("owner_externalId", "owner");
		newCol.systemDataType = "string";
		newCol.internalType = "RecordRef";
		newCol.criteriaType = "SearchMultiSelectField";
		newCol.selectType = "SearchColumnSelectField";
		addColumnInOrder(nonKeyColumns, newCol);
		//<owner>
		newCol = getGenericStringColumn("owner_type", "owner");
		newCol.systemDataType = "string";
		newCol.internalType = "RecordRef";
		newCol.criteriaType = "SearchMultiSelectField";
		newCol.selectType = "SearchColumnSelectField";
		addColumnInOrder(nonKeyColumns, newCol);
		
	}
	
	/**
	 * alias becomes the public column name. columnName is used as internal, criteria and search
	 * name. All other fields get string-column defaults, which callers overwrite where needed.
	 */
	private ColumnInfo getGenericStringColumn(String alias, String columnName){
		
		ColumnInfo newCol = new ColumnInfo();
		newCol.internalName = columnName;
		newCol.name = alias;
		newCol.criteriaColumnName = columnName;
		newCol.searchColumn = columnName;
		newCol.systemDataType = "string";
		newCol.criteriaType = "SearchStringField";
		newCol.selectType = "SearchColumnStringField";
		newCol.internalType = "string";
		newCol.columnSize = "250";
		newCol.values = "";
		newCol.internalId = "";
		newCol.isNullable = true;
		newCol.isKey = false;
		newCol.isReadOnly = false;
		newCol.isCustom = false;
		
		return newCol;
	}
	
	
	/**
	 * Writes one output row per column and emits it with pushItem. Concatenating with "" turns the
	 * booleans into "true" or "false", and turns a null type field into the text "null".
	 */
	private void pushColumns(java.util.Vector cols)
	throws RSBException
	{
		for (int i = 0; i < cols.size(); i++){
			ColumnInfo col = (ColumnInfo)cols.elementAt(i);
			String capitalizedColumnName = capitalizeName(col.name);
			outputContext.setOutput("internalcolumnname", col.internalName);
			outputContext.setOutput("internaltype", col.internalType);
			outputContext.setOutput("columnname", capitalizedColumnName);
			outputContext.setOutput("searchcolumn", col.searchColumn);
			outputContext.setOutput("selecttype", ""+col.selectType);
			outputContext.setOutput("internalid", col.internalId);
			outputContext.setOutput("criteriatype", ""+col.criteriaType);
			outputContext.setOutput("values", col.values);
			outputContext.setOutput("IsKey", ""+col.isKey);
			outputContext.setOutput("columnsize", col.columnSize);
			// The description is built from the capitalized column name and the table name as
			// given by the caller. For example: "The Owner_Name of the Customer."
			outputContext.setOutput("description", "The "+capitalizedColumnName+" of the "+tableName+".");
			outputContext.setOutput("isnullable", ""+col.isNullable);
			outputContext.setOutput("isreadonly", ""+col.isReadOnly);
			outputContext.setOutput("systemdatatype", col.systemDataType);
			outputContext.setOutput("iscustom", ""+col.isCustom);
			outputContext.setOutput("criteriacolumnname", col.criteriaColumnName);
			outputContext.pushItem();
		}
	}



	/**
	 * Capitalizes the first letter of each underscore-separated part. For example,
	 * "owner_internalId" becomes "Owner_InternalId". A name with a single part skips the loop's
	 * branch and is capitalized whole by the fallback, so "name" becomes "Name".
	 */
	private String capitalizeName(String name){
	
		String ret = "";
		String [] namecomp = ZalvoVo.Converter.split(name, "_");
		for (int i = 0; i < namecomp.length; i++){
			String currentcomp = namecomp[i];
			if (namecomp.length > 1){
				if (ret.length() == 0){
					ret = currentcomp.substring(0, 1).toUpperCase()+currentcomp.substring(1, currentcomp.length());
				}else{
					ret += "_"+currentcomp.substring(0, 1).toUpperCase()+currentcomp.substring(1, currentcomp.length());
				}
			}
		}
		if (ret.equals("")){
			ret = name.substring(0, 1).toUpperCase()+name.substring(1, name.length());
		}
		
		return ret;
	}
	
	
	
	/**
	 * Starts from an empty map on every call, so a table with no matching entry keeps the values
	 * described by NetSuite. Table names are compared ignoring case.
	 */
	private void setupMappedTableCriteriaColumns(String myTableName){

		
		criteriaMappings = new java.util.Hashtable();
		if (myTableName.equalsIgnoreCase("Account")) {
			setupMappedTableCriteriaColumns(accountMappings);
		} else if (myTableName.equalsIgnoreCase("Classification")) {
			setupMappedTableCriteriaColumns(classificationMappings);
		} else if (myTableName.equalsIgnoreCase("Department")) {
			setupMappedTableCriteriaColumns(departmentMappings);
		} else if (myTableName.equalsIgnoreCase("ExpenseCategory")) {
			setupMappedTableCriteriaColumns(expenseCategoryMappings);
		} else if (myTableName.equalsIgnoreCase("ItemRevision")) {
			setupMappedTableCriteriaColumns(itemRevisionMappings);
		} else if (myTableName.equalsIgnoreCase("Location")) {
			setupMappedTableCriteriaColumns(locationMappings);
		} else if (myTableName.equalsIgnoreCase("RevRecTemplate")) {
			setupMappedTableCriteriaColumns(revRecTemplateMappings);
		} else if (myTableName.equalsIgnoreCase("Subsidiary")) {
			setupMappedTableCriteriaColumns(subsidiaryMappings);
		} else if (myTableName.equalsIgnoreCase("Message")) {
			setupMappedTableCriteriaColumns(messageMappings);
		} else if (myTableName.equalsIgnoreCase("Employee")) {
			setupMappedTableCriteriaColumns(employeeMappings);
		}else if (myTableName.equalsIgnoreCase("TimeBill")){
			setupMappedTableCriteriaColumns(timeBillMappings);
		}else if (myTableName.equalsIgnoreCase("File")){
			setupMappedTableCriteriaColumns(fileMappings);
		}else if (myTableName.equalsIgnoreCase("Folder")){
			setupMappedTableCriteriaColumns(folderMappings);
		}else if (myTableName.equalsIgnoreCase("Campaign")){
			setupMappedTableCriteriaColumns(campaignMappings);
		}else if (myTableName.equalsIgnoreCase("Job")){
			setupMappedTableCriteriaColumns(jobMappings);
		}else if (myTableName.equalsIgnoreCase("Opportunity")){
			setupMappedTableCriteriaColumns(opportunityMappings);
		}else if (myTableName.equalsIgnoreCase("CalendarEvent")){
			setupMappedTableCriteriaColumns(calendarEventMappings);
		}else if (myTableName.equalsIgnoreCase("Issues")){
			setupMappedTableCriteriaColumns(issuesMappings);
		}else if (myTableName.equalsIgnoreCase("Solution")){
			setupMappedTableCriteriaColumns(solutionMappings);
		}else if (myTableName.equalsIgnoreCase("SiteCategory")){
			setupMappedTableCriteriaColumns(siteCategoryMappings);
		}
	}
	
	
	/**
	 * Steps through the array five strings at a time. The first string is the key, and the next
	 * four fill criteriaColumnName, searchColumn, criteriaType and selectType. A repeated key
	 * overwrites the earlier row.
	 */
	private void setupMappedTableCriteriaColumns(String [] mappings){
		
		for (int i = 0; i < mappings.length; i+= 5){
			ColumnInfo newCol = new ColumnInfo();
			newCol.criteriaColumnName = mappings[i+1];
			newCol.searchColumn = mappings[i+2];
			newCol.criteriaType = mappings[i+3];
			newCol.selectType = mappings[i+4];
			criteriaMappings.put(mappings[i+0], newCol);
		}
	}
       
	
}
