/*
 * Builds the SOAP XML for one NetSuite record out of the request inputs. commonSetup stores the
 * context and prepares a working item with its connection, so it must run before getRecordsXML,
 * which reads inputs through that context. getRecordsXML walks the columns vector, converts and
 * escapes each sent value, and writes plain fields at once. Dotted, comma or underscore paths and
 * list-type custom fields are collected through updateElement into hashtables and written after
 * the loop. The three static record-type tables are parallel arrays indexed alike.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.Converter;
import ZalvoVo.CriteriaException;
import ZalvoVo.CustomField;
import ZalvoVo.DateValue;
import ZalvoVo.ItemAttributes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class Core {

	// NetSuite Record Types
    protected static String[] recordTypes = { "AssemblyBuild", "AssemblyUnbuild", "Bill",
            "BillCCard", "BillCredit", "BillPayment", "BinPutawayWorksheet", "BinTransfer",
            "CashRefund", "CashSale", "CCardRefund", "Check", "Commission", "CreditCard",
            "CreditMemo", "CurrencyRevaluation", "CustomerDeposit", "CustomerRefund",
            "CustomerPayment", "Deposit", "DepositApplication", "Estimate", "ExpenseReport",
            "InventoryAdjustment", "InventoryCostRevaluation", "InventoryCount",
            "InventoryDistribution", "InventoryTransfer", "InventoryWorksheet", "Invoice",
            "ItemFulfillment", "ItemReceipt", "JournalEntry", "Opportunity", "PaycheckJournal",
            "Payment", "PurchaseOrder", "Quote", "ReturnAuthorization", "SalesOrder",
            "SalesTaxPayment", "StatementCharge", "Transfer", "TransferOrder", "VendorBill",
            "VendorCredit", "VendorPayment", "VendorReturnAuthorization", "WorkOrder",
            "WorkOrderIssue", "WorkOrderCompletion", "WorkOrderClose" };


    /**
     * Holds 52 entries, the same count as recordTypes, so an index names the same record type in
     * both tables; for example, index 32 pairs JournalEntry with _journal. Several entries are
     * blank.
     */
    protected static String[] recordInternalNames = { "_assemblyBuild", "_assemblyUnbuild", "_bill",
            "", "", "_billPayment", "_binWorksheet", "_binTransfer", "_cashRefund", "_cashSale", "",
            "_check", "", "", "_creditMemo", "", "_customerDeposit", "_customerRefund",
            "_customerPayment", "_deposit", "_depositApplication", "_estimate", "_expenseReport",
            "_inventoryAdjustment", "", "", "", "_inventoryTransfer", "", "_invoice", "_itemFulfillment",
            "_itemReceipt", "_journal", "_opportunity", "_paycheckJournal", "_payment", "_purchaseOrder",
            "", "_returnAuthorization", "_salesOrder", "", "", "", "_transferOrder", "_vendorBill",
            "_vendorCredit", "_vendorPayment", "_vendorReturnAuthorization", "_workOrder", "_workOrderIssue",
            "_workOrderCompletion", "_workOrderClose"  };

    /**
     * Also 52 entries on the same index scheme, blank for most types; for example, index 36 pairs
     * PurchaseOrder with Purchase and index 39 pairs SalesOrder with Sale.
     */
    protected static String transactionTypeNames[] =
            { "AssemblyBuild", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
              "", "", "CustomerPayment", "Deposit", "", "", "ExpenseReport", "InventoryAdjustment", "", "", "", "", "", "",
              "ItemFulfillment", "ItemReceipt", "Journal", "Opportunity", "", "", "Purchase", "", "", "Sale", "","", "",
              "TransferOrder", "", "", "VendorPayment", "", "","", "", ""
            };

	/**
	 * Column definitions that getRecordsXML reads, each an ItemAttributes giving ColumnName,
	 * SystemDataType, InternalColumnName, iscustom, internalid and internaltype; only columns with
	 * a matching input are written.
	 */
	protected Vector columns = new Vector();
	/**
	 * Set by commonSetup; getRecordsXML dereferences it directly, so calling getRecordsXML first
	 * ends in a NullPointerException.
	 */
	protected RSBContext context = null;
	protected RSBItem item = null;
	
	// SetUp for Common variables required for all methods
	protected void commonSetup(RSBContext ctx) throws RSBException {
		context = ctx;
		//create an item for the input item
		// and move all of the input and connection properties into the new item
		item = ctx.createItem();
		// The copy happens before setupConnection, so the connection setup receives an item that
		// already carries the input and connection properties.
		Converter.copyItem(ctx.getInputItem(), item, false);
        Connection.setupConnection(context, item);
    }

	/**
	 * Returns a Vector holding exactly one string, a platformMsgs:record element; nsPrefix becomes
	 * the platformInsert namespace, and recordIdentifier and customRecordTypeInternalId are used
	 * only when recordType is "CustomRecord".
	 */
	protected Vector getRecordsXML(String recordType, String nsPrefix,
			String recordIdentifier, String customRecordTypeInternalId)
			throws RSBException {
		Vector returnVec = new Vector();
		Hashtable customFields = new Hashtable();
		Hashtable platformFields = new Hashtable();
		StringBuilder innerXML = new StringBuilder();
		StringBuilder customFieldXML = new StringBuilder();
		String columnNameType = "";
		String internalColumnName = "";
		String activeColumn = "";
		String columnValue = "";
		String columnInternalId = "";
		String columnDataType = "";
		
		String internalIdAttr = "";
		// Stays empty unless an internalid input is present; the value is escaped because it lands
		// inside an attribute.
		if(!Converter.isNullOrEmpty(context.getInput("internalid"))) {
			internalIdAttr="internalId=\"" + escapeXml(context.getInput("internalid")) + "\"";
		}

		// Loop through the defined columns and determine which ones were sent
		for (int idx = 0; idx < columns.size(); idx++) {
			ItemAttributes record = (ItemAttributes) columns.elementAt(idx);
			activeColumn = record.getValue("ColumnName");
	
			// Inputs are looked up under Converter.toValidName of the column name, and only a null
			// result skips the column, so a column sent with an empty value is still written.
			if (context.getInput(Converter.toValidName(activeColumn))!= null) {
					
				// Column is valid, so it should be in the request somewhere
				columnValue = Converter.normalize(context.getInput(Converter.toValidName(activeColumn)));  

				columnDataType = record.getValue("SystemDataType");
				internalColumnName = record.getValue("InternalColumnName");
	
				// Do a minor clean up on the data types.
				if (columnDataType.equalsIgnoreCase("boolean"))
					columnValue = Converter.toBoolean(columnValue,false) ? "true" : "false";
				// Dates are parsed, shifted to UTC and written as yyyy-MM-dd'T'HH:mm:ss plus a
				// literal Z, so a value at 15:30 UTC ends in T15:30:00Z.
				if (columnDataType.equalsIgnoreCase("datetime") || columnDataType.equalsIgnoreCase("date")) {
					String format = "yyyy-MM-dd'T'HH:mm:ss";
					DateValue date = DateValue.parse(columnValue ).toUtc();
					columnValue = date.format(format) + "Z";// append the zulu 'Z' at the end
				}
				// Escaping comes after the type conversions, and this escaped value is also what
				// updateElement stores, so deferred values are not escaped a second time.
				columnValue = escapeXml(columnValue);
	
				// A plain column whose internal name has none of "_", "." or "," becomes a direct
				// child element; any other is split by updateElement and written later. For
				// example, department_internalid becomes a department element carrying an
				// internalId attribute.
				if (!Converter.toBoolean(record.getValue("iscustom"), false)) {
					// This is a normal field
	
					//Check to see if this is a field inside a field
					//  if not, add it now, else save it until later.
					if (internalColumnName.indexOf("_")==-1 && internalColumnName.indexOf(".")==-1 && internalColumnName.indexOf(",")==-1)
						innerXML.append(String.format(
								"        <platformInsert:%1$s>%2$s</platformInsert:%1$s>\r\n",
								internalColumnName, columnValue));
					else
						updateElement(internalColumnName,platformFields,columnValue,"","");
				} else {
					// This is a custom field
					if (customFieldXML.length() == 0)
						customFieldXML.append("        <platformInsert:customFieldList>\r\n");
				
					columnNameType = "";
					columnInternalId = "";

					columnInternalId = record.getValue("internalid");
					String internalType = record.getValue("internaltype");
					// List, document and image custom fields are deferred as SelectCustomFieldRef.
					// A name without "," or "." gets ",name" appended, so custbody_x becomes
					// custbody_x,name, which splits into record custbody_x and field name with the
					// underscore kept.
					if (internalType.equals("_listRecord") || internalType.equals("_document") || internalType.equals("_image")) {
						// Build a SelectCustomFieldRef
						columnNameType = "SelectCustomFieldRef";						
						
						// If the request has no recognized pathing delimiter,
						//  then assume they want the name field
						if (internalColumnName.indexOf(",")==-1 && internalColumnName.indexOf(".")==-1)
							internalColumnName+=",name";
						
						// Save it until later.
						updateElement(internalColumnName,customFields,columnValue,columnInternalId,columnNameType);
					} else {
						// The remaining custom types are written immediately as typed refs: date,
						// datetime and timeOfDay become DateCustomFieldRef; currency, decimal and
						// percent become DoubleCustomFieldRef; any unlisted type becomes
						// StringCustomFieldRef.
						if (internalType.equals("_datetime") || internalType.equals("_date") || internalType.equals("_timeOfDay"))
							columnNameType = "DateCustomFieldRef";
						else if (internalType.equals("_currency") || internalType.equals("_decimalNumber") || internalType.equals("_percent"))
							columnNameType = "DoubleCustomFieldRef";
						else if (internalType.equals("_checkBox"))
							columnNameType = "BooleanCustomFieldRef";
						else if (internalType.equals("_integerNumber"))
							columnNameType = "LongCustomFieldRef";
						else
							columnNameType = "StringCustomFieldRef";					
						customFieldXML.append(String.format(
							"          <platformCore:customField platformCore:internalId=\"%1$s\" xsi:type=\"platformCore:%2$s\"><platformCore:value>%3$s</platformCore:value></platformCore:customField>\r\n",
							record.getValue("internalid"), columnNameType,
							columnValue));
					}
				}
			}
		}
		//Go through any Customfields that were saved up, and add them.
		Enumeration enumKeys = customFields.keys();
		CustomField field;
		// Hashtable keys come back in no set order, so deferred custom fields need not follow the
		// column order.
		while (enumKeys.hasMoreElements()){
			field = (CustomField) customFields.get(enumKeys.nextElement());
			
			String internalIdXML = "";
			String externalIdXML = "";
			String typeIdXML = "";
			String nameXML = "";
			
			// Each attribute is written only when non-empty, so an entry with all four parts empty
			// yields a bare value element.
			if (!field.internalId.equals(""))
				internalIdXML="platformCore:internalId=\"" + field.internalId + "\" ";
			if (!field.externalId.equals(""))
				externalIdXML="platformCore:externalId=\"" + field.externalId  + "\" ";
			if (!field.type.equals(""))
				typeIdXML="platformCore:typeId=\"" + field.type  + "\" ";
			if (!field.name.equals(""))
				nameXML="<platformCore:name>" + field.name  + "</platformCore:name>";
			
			customFieldXML.append(String.format(
				"          <platformCore:customField platformCore:internalId=\"%1$s\" xsi:type=\"platformCore:%2$s\">\r\n",field.fieldInternalId,field.fieldType));
			customFieldXML.append(String.format(
				"            <platformCore:value %1$s%2$s%3$s>%4$s</platformCore:value>\r\n",internalIdXML,externalIdXML,typeIdXML,nameXML));
			customFieldXML.append("          </platformCore:customField>\r\n");
		}
		
		// The list was opened when the first custom column of any type was seen, so a record with
		// no custom columns gets no customFieldList at all.
		if (customFieldXML.length() > 0) {
			customFieldXML.append("        </platformInsert:customFieldList>\r\n");
		}
	
		//Go through any PlatformFields that were saved up, 
		//  and add them below the normalFields.
		enumKeys = platformFields.keys();
		// Deferred platform fields are appended after the direct elements in innerXML; here the
		// type part is written as platformCore:type, whereas custom fields use
		// platformCore:typeId.
		while (enumKeys.hasMoreElements()){
			field = (CustomField) platformFields.get(enumKeys.nextElement());
			
			String internalIdXML = "";
			String externalIdXML = "";
			String typeIdXML = "";
			String nameXML = "";
			
			if (!field.internalId.equals(""))
				internalIdXML="platformCore:internalId=\"" + field.internalId + "\" ";
			if (!field.externalId.equals(""))
				externalIdXML="platformCore:externalId=\"" + field.externalId  + "\" ";
			if (!field.type.equals(""))
				typeIdXML="platformCore:type=\"" + field.type  + "\" ";
			if (!field.name.equals(""))
				nameXML="<platformCore:name>" + field.name  + "</platformCore:name>";
			
			innerXML.append(String.format(
				"        <platformInsert:%1$s %2$s%3$s%4$s>%5$s</platformInsert:%1$s>\r\n",field.elementName,internalIdXML,externalIdXML,typeIdXML,nameXML));
		}

		String msgs = ""; 
		// innerXML precedes customFieldXML in the record body in both branches.
		if (!recordType.equals("CustomRecord")) {					
			msgs = String.format(
				"      <platformMsgs:record %1$s xsi:type=\"platformInsert:%2$s\" xmlns:platformInsert=\"%3$s\">\r\n%4$s%5$s      </platformMsgs:record>\r\n",
				internalIdAttr, recordType, nsPrefix, innerXML.toString(),customFieldXML.toString());			
		} else {
			// For custom records, a recType element naming the record type by internal id and
			// recordIdentifier is placed before the fields.
			msgs = String.format(
				"      <platformMsgs:record %1$s xsi:type=\"platformInsert:%2$s\" xmlns:platformInsert=\"%3$s\">\r\n        <platformInsert:recType internalId=\"%4$s\"><platformCore:name>%5$s</platformCore:name></platformInsert:recType>\r\n%6$s%7$s      </platformMsgs:record>\r\n",
				internalIdAttr, recordType, nsPrefix,customRecordTypeInternalId,recordIdentifier,innerXML.toString(),customFieldXML.toString());
		}
		returnVec.add(msgs);
		return returnVec;

	}

	/**
	 * Replaces the five XML special characters with entities and passes null through; for example,
	 * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeXml(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
	 * Used to build a hash of field items for later insertion into the XML.
	 * @param path - The fully pathed reference for the field item
	 * @param fields - A hash of the items, indexed by the item name
	 * @param value - The value of the item
	 * @param internalIdValue - Used to pass down the extra data for SelectCustomFieldRef
	 * @param internalTypeValue - Used to pass down the extra data for SelectCustomFieldRef
	 * @throws RSBException
	 */
	private void updateElement(String path, Hashtable fields, String value, String internalIdValue, String internalTypeValue) throws RSBException {
		// A path may hold at most one ".", at most one ",", and not both; any other shape throws a
		// CriteriaException.
		if (path.indexOf(".")!=-1 && path.indexOf(".")!=path.lastIndexOf("."))
			throw new CriteriaException("There was an error reading information about the columns.");
		if (path.indexOf(",")!=-1 && path.indexOf(",")!=path.lastIndexOf(","))
			throw new CriteriaException("There was an error reading information about the columns.");
		if (path.indexOf(",")>-1 && path.indexOf(".")>-1)
			throw new CriteriaException("There was an error reading information about the columns.");
		
		String columnRecordName = "";
		String columnField = "";
		String activePart = path;

		// A dotted path splits at the dot, so entity.internalId gives record entity and field
		// internalId.
		if(activePart.indexOf(".")>-1) {
			columnRecordName = activePart.substring(0, activePart.indexOf("."));
			columnField = activePart.substring(activePart.indexOf(".")+1);
		} else {
			// a path without "," is one of the "_" paths the caller hands on
			int separator = activePart.indexOf(",")>-1 ? activePart.lastIndexOf(",") : activePart.lastIndexOf("_");
			// The split uses the last separator, so custom_field_name gives record custom_field
			// and field name.
			columnRecordName = activePart.substring(0, separator);
			columnField = path.substring(separator+1);
		}
		
		CustomField item = null;
		// Columns sharing a record name fill one shared entry: the first call fixes
		// fieldInternalId and fieldType, and later calls only set further parts, with a repeated
		// part overwriting the earlier value.
		if (fields.containsKey(columnRecordName)) {
			item = (CustomField)fields.get(columnRecordName);
		} else {
			item = new CustomField();
			item.elementName = columnRecordName;
			item.fieldInternalId = internalIdValue;
			item.fieldType = internalTypeValue;
			fields.put(columnRecordName,item);
		}
		// Only name, type or typeid, externalid and internalid are accepted, in any letter case;
		// any other field part throws.
		if (columnField.equalsIgnoreCase("name")) {
			item.name = value;
		} else if (columnField.equalsIgnoreCase("type") || columnField.equalsIgnoreCase("typeid")) {
			item.type = value;
		} else if (columnField.equalsIgnoreCase("externalid")) {
			item.externalId = value;
		} else if (columnField.equalsIgnoreCase("internalid")) {
			item.internalId = value;
		} else {
			throw new CriteriaException("There was an error reading information about the columns.");
		}
	}

}
