/*
 * Answers SELECT queries against virtual metadata tables such as sys_tables, sys_tablecolumns and
 * sys_procedures. It pulls a name filter out of the WHERE criteria, fetches matching RSBItem rows
 * from the connection, and wraps them with a fixed column schema. executeQuery drives the flow:
 * resolveRows gets the object name through resolveNameParam, then dispatches on the table name to
 * the connection or to one of the list helpers. The list helpers turn an empty pattern into one
 * lookup per table, view or procedure and merge the results with appendAll.
 */
package ZalvoVo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBItem;

public class MetadataRouter {
  private ConnectionCore connection;
  static final int LEVEL_NONE = 0;

  static final int LEVEL_ONE = 1;

  static final int LEVEL_TWO = 2;
  enum SchemaType {ADO_NET_SCHEMA, SYS_SCRIPT_SCHEMA};

  public MetadataRouter(ConnectionCore connection) {
    this.connection = connection;
  }

  /**
   * Throws a 400 error for statements without a select table. Any other table name is treated as a
   * data table: resolveRows returns an empty list for it, and its schema is the column rows of
   * that table.
   */
  public CacheResult executeQuery(CacheStatement stmt, List<ParameterValue> params) throws Exception {
    if (stmt.getSelectTable() == null) {
      throw ErrorFactory.create(400, "Only SELECT queries can be executed on metadata tables.");
    }
    TableRef tableRef = stmt.getSelectTable();

    List rows = new ArrayList();

    // Only resolve rows if there is no criteria or it does not evaluate to false.
    if (tableRef.criteria == null || !tableRef.criteria.evaluate().equals(false)) {
      rows = resolveRows(tableRef, params);
    }

    List schema = null;
    Hashtable map = new Hashtable();

    // Each recognised metadata table returns here with its own fixed schema; sys_keycolumns falls
    // through to the final result set with a null schema.
    if (ColumnNames.equalsIgnoreCase("sys_procedures", tableRef.tableName)) {
      List aliases = new ArrayList();
      schema = MetadataNames.procedureSchema;
      return new MetadataResultSet(rows, schema, connection);
    }
    if (ColumnNames.equalsIgnoreCase("sys_procedureparameters", tableRef.tableName)) {
      List aliases = new ArrayList();
      schema = ParameterColumns.parameterSchema;
      return new MetadataResultSet(rows, schema, connection);
    }
    if (ColumnNames.equalsIgnoreCase("sys_tables", tableRef.tableName)) {
      return new MetadataResultSet(rows, MetadataNames.tableSchema, connection);
    }
    if (ColumnNames.equalsIgnoreCase("sys_views", tableRef.tableName)) {
      return new MetadataResultSet(rows, MetadataNames.tableSchema, connection);
    }
    if (ColumnNames.equalsIgnoreCase("sys_tablecolumns", tableRef.tableName) 
        || ColumnNames.equalsIgnoreCase("sys_viewcolumns", tableRef.tableName)) {
      return new MetadataResultSet(rows, MetadataNames.columnSchema, connection);
    }
    if (ColumnNames.equalsIgnoreCase("sys_connection_props", tableRef.tableName)) {
      // sys_connection_props ignores the rows resolved above, which are null for this table, and
      // returns a newly built properties result set.
      return (NetSuiteResultSet) ConnectionPropertiesFactory.create();
    }
     
    if (!ColumnNames.equalsIgnoreCase("sys_keycolumns", tableRef.tableName)) {
      // Everything else is translated into a query on the sys_tablecolumns table:
      CacheStatement stmtColumns =
        CacheStatement.parse("Select * from sys_tablecolumns WHERE TableName='" + tableRef.tableName.replace("'", "''") + "'");
      // The generated criteria holds a quoted literal rather than a parameter, so no parameter
      // list is needed.
      schema = resolveRows(stmtColumns.getSelectTable(), null);
    }

    return new QueryResultSet(rows, schema, connection);
  }

  // Allocates a list that is never used; always returns null.
  public static List<RSBItem> nullItems() {
    new ArrayList<RSBItem>();
    return null;
  }

  // Allocates a list that is never used; always returns null.
  public static List<RSBItem> noItems() {
    ArrayList items = new ArrayList<RSBItem>();
    return null;
  }

  // Allocates a list that is never used; always returns null.
  public static List<RSBItem> absentItems() {
    new ArrayList<RSBItem>();
    return null;
  }

  // Allocates a list that is never used; always returns null.
  public static List<RSBItem> missingItems() {
    new ArrayList<RSBItem>();
    return null;
  }

  /**
   * Reads the object name from the criteria: ProcedureName for the two procedure tables, otherwise
   * TableName, then TABLE_NAME if that gives null or empty. The name is passed as the pattern to
   * the lookup for this table. Unknown tables give an empty list, and sys_connection_props gives
   * null.
   */
  private List<RSBItem> resolveRows(TableRef tableRef, List<ParameterValue> params)
      throws Exception {
    List<RSBItem> rows = null;
    String strNSObjectName = null;
    // Procedure or procedure parameter.

    if (ColumnNames.equalsIgnoreCase(tableRef.tableName, "sys_procedures")
        || ColumnNames.equalsIgnoreCase(tableRef.tableName, "sys_procedureparameters")) {
      strNSObjectName = resolveNameParam(tableRef, "ProcedureName", params);
    } else {
      // Table
      strNSObjectName = resolveNameParam(tableRef, "TableName", params);
      if (strNSObjectName == null || strNSObjectName.length() <= 0) {
        strNSObjectName = resolveNameParam(tableRef, "TABLE_NAME", params);
      }
    }

    // Procedure
    if (ColumnNames.equalsIgnoreCase("sys_procedures", tableRef.tableName)) {
      rows = connection.getProcedures(strNSObjectName);
    } else if (ColumnNames.equalsIgnoreCase("sys_procedureparameters", tableRef.tableName)) {
      rows = listProcedureParams(strNSObjectName);
    }
    // Table
    else if (ColumnNames.equalsIgnoreCase("sys_tables", tableRef.tableName)) {
      rows = connection.getTables(strNSObjectName);
    } else if (ColumnNames.equalsIgnoreCase("sys_views", tableRef.tableName)) {
      rows = connection.getViews(strNSObjectName);
    } else if (ColumnNames.equalsIgnoreCase("sys_tablecolumns", tableRef.tableName)) {
      rows = listTableColumns(strNSObjectName);
    } else if (ColumnNames.equalsIgnoreCase("sys_viewcolumns", tableRef.tableName)) {
      rows = listViewColumns(strNSObjectName);
    } else if (ColumnNames.equalsIgnoreCase("sys_keycolumns", tableRef.tableName)) {
      rows = listKeyColumns(strNSObjectName);
    } else if (ColumnNames.equalsIgnoreCase("sys_connection_props", tableRef.tableName)) {
      rows = null;
    } else {
      rows = new ArrayList<RSBItem>();
    }

    return rows;
  }

  /**
   * Finds the comparison on colName in the criteria and returns its value: the bound parameter's
   * value as a string when the token is a parameter, else the token text. Returns null when the
   * column is not constrained, and throws a 400 error when a named parameter has no entry in
   * params.
   */
  private String resolveNameParam(TableRef tableRef, String colName, List<ParameterValue> params)
      throws Exception {
    Token columnDefNSObjName = ParameterLookup.findColumn(tableRef.criteria, colName);
    String nsObjName = null;
    if (columnDefNSObjName == null) {
      return null;
    }
    if (columnDefNSObjName.isParameter()) {
      ParameterValue param = ParameterLookup.find(params, columnDefNSObjName.text);
      if (param == null) {
        throw ErrorFactory.create(400,
            "Parameter " + columnDefNSObjName.text + " was not found in the parameter collection.");
      }
      nsObjName = Converter.asString(param.value);
    }     
    else {
      nsObjName = columnDefNSObjName.text;
    }

    return nsObjName;
  }

  
  private List<RSBItem> listTableColumns(String tablePattern) throws Exception {
    String patternCopy = (tablePattern == null) ? "" : tablePattern; 
    // A null pattern becomes an empty string before normalising, so callers may pass null.
    String queryPattern = MetadataNames.normalizePattern(patternCopy); 
    if (queryPattern != null && !(queryPattern.equals(""))) {
      // query pattern specified, just return matching
      return connection.getColumnsOfKind(queryPattern, SchemaResolver.SchemaKind.ADO_NET_SCHEMA);
    }
    // for null or empty query pattern, list all tables and their columns
    List<RSBItem> listTables = connection.getTables(patternCopy);
    List<RSBItem> result = new ArrayList<RSBItem>();
    for (int i = 0; i < listTables.size(); i++) {
      tablePattern = listTables.get(i).getAttr("TableName");
      List<RSBItem> listTableColumns = listTableColumns(tablePattern);
      appendAll(listTableColumns, result);
    }
    return result;

  }
  
 
  /**
   * Same approach as listTableColumns, but lists views when no pattern is given and recurses
   * through this method.
   */
  private List<RSBItem> listViewColumns(String tablePattern) throws Exception {
    String patternCopy = (tablePattern == null) ? "" : tablePattern; 
    String queryPattern = MetadataNames.normalizePattern(patternCopy); 
    if (!Converter.isNullOrEmpty(queryPattern)) {
      // query pattern specified, just return matching
      return connection.getColumnsOfKind(queryPattern, SchemaResolver.SchemaKind.ADO_NET_SCHEMA);
    }
    // for null or empty query pattern, list all views and their columns
    List<RSBItem> listTables = connection.getViews(tablePattern);
    List<RSBItem> result = new ArrayList<RSBItem>();
    for (int i = 0; i < listTables.size(); i++) {
      tablePattern = listTables.get(i).getAttr("TableName");
      List<RSBItem> listTableColumns = listViewColumns(tablePattern);
      appendAll(listTableColumns, result);
    }
    return result;

  }

  /**
   * Same approach as listTableColumns, but fetches key columns for each matching table.
   */
  private List<RSBItem> listKeyColumns(String tablePattern) throws Exception {
    String patternCopy = (tablePattern == null) ? "" : tablePattern; 
    String queryPattern = MetadataNames.normalizePattern(patternCopy); 
    if (queryPattern != null && !(queryPattern.equals(""))) {
      // query pattern specified, just return matching
      return connection.getKeyColumns(queryPattern, SchemaResolver.SchemaKind.ADO_NET_SCHEMA);
    }
    // for null or empty query pattern, list all tables and their key columns
    List<RSBItem> listTables = connection.getTables(patternCopy);
    List<RSBItem> result = new ArrayList<RSBItem>();
    for (int i = 0; i < listTables.size(); i++) {
      tablePattern = listTables.get(i).getAttr("TableName");
      List<RSBItem> listTableColumns = listKeyColumns(tablePattern);
      appendAll(listTableColumns, result);
    }
    return result;
  }

  
  /**
   * A null or empty pattern fetches the procedures the connection returns for it and gathers the
   * parameters of each by its ProcedureName. Any other pattern goes straight to
   * getProcedureParams.
   */
  private List<RSBItem> listProcedureParams(String procedurePattern) throws Exception {
    if (procedurePattern == null || procedurePattern.equals("")) {
      List<RSBItem> listProc = connection.getProcedures(procedurePattern);
      List<RSBItem> result = new ArrayList<RSBItem>();
      for (int i = 0; i < listProc.size(); i++) {
        procedurePattern = listProc.get(i).getAttr("ProcedureName");
        List<RSBItem> listProcCols = connection.getProcedureParams(procedurePattern);
        appendAll(listProcCols, result);
      }
      return result;
    } else {
      return connection.getProcedureParams(procedurePattern);
    }
  }
  
  /**
   * Copies items in order onto the end of listTo; listFrom must not be null.
   */
  private void appendAll(List<RSBItem> listFrom, List<RSBItem> listTo) {
    for (int i = 0; i < listFrom.size(); i++) {
      listTo.add(listFrom.get(i));
    }
  }
}
