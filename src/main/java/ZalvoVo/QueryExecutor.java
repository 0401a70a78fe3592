/*
 * Runs a parsed statement against a ConnectionCore and turns the service rows into a result
 * object. execute checks the connection, installs a fresh QueryRecorder, loads computed columns
 * and resolves the target table into the tableName field. It then routes the statement: CREATE and
 * DROP TABLE go to the sys_tables.rsd service, stored-procedure, merge or sql-less statements
 * fetch raw rows for a ResultSetBuilder, and everything else goes to buildResultCommand. runSelect
 * is the single path to connection.callService; it picks the call and operation type and builds
 * the form Hashtable from parameters, column values and WHERE comparisons. setStatement and
 * setConnection must be called before execute, and the helpers rely on execute having set
 * tableName first.
 */
package ZalvoVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBUtils;

public class QueryExecutor {
    private CacheStatement statement;
    private ConnectionCore connection = null;
    private int timeout = 60;
    /**
     * Command type 1 takes the SQL path in getColumnNames, getTargetTable and runSelect; 4 sends
     * runSelect down the parameter path, the same one a stored-procedure statement takes.
     */
    private int commandType = 1;
    /**
     * Set at the start of every execute by getTargetTable and read by runSelect and
     * buildResultCommand, so it holds the table of the last execute on this instance.
     */
    private String tableName = null;
    private int mode = 1;
    public static final String ROWS_NEXT_KEY = "rows@next";

    public void setStatement(final CacheStatement statement) {
        this.statement = statement;
    }

    public int getCommandType() {
        return this.commandType;
    }

    public void setCommandType(final int commandType) {
        this.commandType = commandType;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    public ConnectionCore getConnection() {
        return this.connection;
    }

    public void setConnection(final ConnectionCore connection) {
        this.connection = connection;
    }


    /**
     * updateCount is an out-parameter: element 0 is set to -1 here and stays -1 for query results,
     * while the write path in buildResultCommand sets it to 1. Bit 0x8 of executionMode asks for
     * at most one row. Throws from checkReady before anything else runs when the connection is
     * missing or not initialized.
     */
    public CacheResult execute(final int executionMode, final List<ParameterValue> params, final int[] updateCount) throws Exception {
        this.checkReady();
        // The recorder is replaced on each call, and runSelect later hands conn.recorder to
        // setNextPage, so paging for a GET is tied to this statement and its parameters.
        this.connection.recorder = new QueryRecorder(this.statement, params, this.connection);
        this.connection.loadComputedColumns(this.statement);
        this.tableName = this.getTargetTable();
        updateCount[0] = -1;
        boolean singleRow = false;
        // For example, executionMode 0x9 has bit 3 set, so singleRow is true; 0x2 leaves it false.
        if ((executionMode & 0x8) != 0x0) {
            singleRow = true;
        }
        // Stored-procedure and merge statements skip buildResultCommand and its query cache, and
        // are sent to the direct row fetch below.
        final boolean hasAssignments = this.statement.getStoredProcedure() != null || this.statement.getMerge() != null;
        if (this.statement.getCreateTable() != null) {
            this.executeCreateTable();
            return new EmptyResult();
        }
        if (this.statement.getDropTable() != null) {
            this.executeDropTable();
            return new EmptyResult();
        }
        // Rows come straight from runSelect and columns from getColumnNames, so command type 4 or
        // a stored procedure yields the single column "*".
        if (this.statement.sql == null || hasAssignments) {
            final List<String> columns = this.getColumnNames();
            final List<RSBItem> rows = this.runSelect(singleRow, params);
            updateCount[0] = -1;
            return new ResultSetBuilder(this.tableName, columns, rows, this.connection).build();
        }
        return this.buildResultCommand(singleRow, executionMode, params, updateCount);
    }

    /**
     * CREATE TABLE is allowed only when the first script item of sys_tables.rsd lists "post" in
     * info:methods, case-insensitively; for example "GET,POST" passes and "GET" throws. An
     * existing table of the same alias is a silent no-op under IF NOT EXISTS and an error
     * otherwise.
     */
    private void executeCreateTable() throws Exception {
        final String tablesResource = "sys_tables.rsd";
        final String methods = this.connection.getScriptInfo(tablesResource, true).get(0).getAttr("info:methods");
        if (methods == null || !methods.toLowerCase().contains("post")) {
            throw new Exception("The query cannot be executed: [CREATE TABLE] is not supported.");
        }
        final CreateTableStatement createStmt = this.statement.getCreateTable();
        final List<RSBItem> tables = this.connection.getTableSchemas(ItemType.ST_TABLE, createStmt.alias);
        if (tables.size() > 0) {
            if (createStmt.ifNotExists) {
                return;
            }
            throw new Exception("The table [" + createStmt.alias + "] already exists.");
        }
        else {
            // Only the table name is posted; no column definitions from the statement are sent.
            final Hashtable values = new Hashtable();
            values.put("table", createStmt.alias);
            this.connection.callService(tablesResource, values, ConnectionCore.OP_POST, CallType.CALL_TABLE_DATA);
        }
    }

    /**
     * Mirrors executeCreateTable: "delete" must appear in info:methods, a missing table is a no-op
     * under IF EXISTS and an error otherwise, and only the table name is sent with OP_DELETE.
     */
    private void executeDropTable() throws Exception {
        final String tablesResource = "sys_tables.rsd";
        final String methods = this.connection.getScriptInfo(tablesResource, true).get(0).getAttr("info:methods");
        if (methods == null || !methods.toLowerCase().contains("delete")) {
            throw new Exception("The query cannot be executed: [DROP TABLE] is not supported.");
        }
        final DropTableStatement createStmt = this.statement.getDropTable();
        final List<RSBItem> tables = this.connection.getTableSchemas(ItemType.ST_TABLE, createStmt.tableName);
        if (tables.size() <= 0) {
            if (createStmt.ifExists) {
                return;
            }
            throw new Exception("The table [" + createStmt.tableName + "] does not exist.");
        }
        else {
            final Hashtable values = new Hashtable();
            values.put("table", createStmt.tableName);
            this.connection.callService(tablesResource, values, ConnectionCore.OP_DELETE, CallType.CALL_TABLE_DATA);
        }
    }

    /**
     * Issues the single service call for a statement and returns its rows. The call type is table
     * data unless the statement is procedure-like and no stored-procedure item names this table,
     * in which case it is an operation call made by the bare name. Table-data calls first resolve
     * the table to a script path. The operation type is GET for procedures and selects, or MERGE,
     * POST, DELETE or GET_DELETED from the statement kind, and the form values come from
     * buildParamTable or addRowValues. When firstOnly is set, only the first returned row is kept.
     */
    private List<RSBItem> runSelect(final boolean firstOnly, List<ParameterValue> params) throws Exception {
        final ConnectionCore conn = this.connection;
        // Paging state from an earlier call is cleared first; it is set again below only for a GET
        // table-data call that returned rows.
        conn.clearPage();
        CallType callType = CallType.CALL_TABLE_DATA;
        String tableName = this.tableName;
        if (MetadataNames.needsNormalizing(tableName)) {
            tableName = MetadataNames.normalizeName(tableName);
        }
        // Only plain command type 1 without a stored procedure asks resolveScriptPath to require
        // the object.
        final boolean objectRequired = this.getCommandType() == 1 && this.statement.getStoredProcedure() == null;
        // One-element array used as an out-parameter; if resolveScriptPath sets it, the table name
        // is sent as the "Table" form value.
        final Boolean[] filtered = { false };
        if (this.getCommandType() == 4 || this.statement.getStoredProcedure() != null) {
            boolean procedure = true;
            final List<RSBItem> procs = conn.getItemsOfType(ItemType.ST_STORED_PROCEDURE);
            // A match keeps the call as table data. For example, tableName "Orders" and a
            // procedure item with TableName "orders" give CALL_TABLE_DATA; with no such item the
            // call becomes CALL_OPERATION.
            for (final RSBItem proc : procs) {
                final String procTable = proc.getAttr("TableName");
                if (procTable != null && procTable.equalsIgnoreCase(tableName)) {
                    procedure = false;
                    break;
                }
            }
            if (procedure) {
                callType = CallType.CALL_OPERATION;
            }
        }
        String objectName = tableName;
        if (callType != CallType.CALL_OPERATION) {
            objectName = conn.resolveScriptPath(tableName, objectRequired, filtered);
        }
        int operationType = ConnectionCore.OP_GET;
        Hashtable formData = null;
        if (this.getCommandType() == 4 || this.statement.getStoredProcedure() != null) {
            if (this.statement.getStoredProcedure() != null) {
                final List<ParameterValue> normalized = new ArrayList<ParameterValue>();
                // Each procedure argument becomes a name/value pair: one leading "@" is stripped
                // from the name, and a parameter token is replaced by the bound value, so a
                // literal mapping "@Id" = 5 becomes ("Id", "5"). A parameter with no binding
                // throws.
                for (final ColumnMapping mapping : this.statement.getStoredProcedure().columns) {
                    String key = mapping.name;
                    Object value = mapping.value.text;
                    if (key.startsWith("@")) {
                        key = key.substring(1);
                    }
                    if (mapping.value.isParameter()) {
                        final ParameterValue match = ParameterLookup.find(params, mapping.value.text);
                        if (match == null) {
                            throw new Exception("Unable to bind the parameter: " + mapping.value.text + ".");
                        }
                        value = match.value;
                    }
                    normalized.add(new ParameterValue(key, value));
                }
                // Only the local reference is replaced; the caller's list is left as it was.
                params = normalized;
            }
            final List<RSBItem> schema = this.connection.getParameters(this.tableName);
            // Positional names such as "1", "@2" or "@@3" match in full; "0", "@2x" and named
            // parameters do not. A match is renamed in place to the info:name of the schema
            // parameter at that 1-based position, so "@2" takes schema.get(1). Indexes beyond the
            // schema are left unchanged. Because the rename is in place, the caller's
            // ParameterValue objects change when no stored-procedure list was built.
            final Pattern placeholderPattern = Pattern.compile("^@*([1-9][0-9]*)");
            for (final ParameterValue param : params) {
                final String name = param.name;
                if (name != null && name.length() > 0) {
                    final Matcher placeholder = placeholderPattern.matcher(name);
                    if (!placeholder.matches()) {
                        continue;
                    }
                    final int index = Integer.parseInt(placeholder.group(1));
                    if (index > schema.size()) {
                        continue;
                    }
                    param.name = schema.get(index - 1).getAttr("info:name");
                }
            }
            formData = this.buildParamTable(params);
        }
        else {
            formData = new Hashtable();
            if (this.statement.sql == null) {
                // Non-procedure command types need a parsed SQL statement, because the form values
                // are built from it.
                throw new RSBException("", "Invalid statement for the command type specified.");
            }
            if (filtered[0]) {
                formData.put("Table", tableName);
            }
            // The first non-null statement kind wins, in the order update, insert, delete,
            // get-deleted; a plain select keeps OP_GET.
            if (this.statement.getUpdate() != null) {
                operationType = ConnectionCore.OP_MERGE;
            }
            else if (this.statement.getInsertValues() != null) {
                operationType = ConnectionCore.OP_POST;
            }
            else if (this.statement.getDelete() != null) {
                operationType = ConnectionCore.OP_DELETE;
            }
            else if (this.statement.getGetDeleted() != null) {
                operationType = ConnectionCore.OP_GET_DELETED;
            }
            this.addRowValues(formData, this.statement.sql, params, operationType);
        }
        final Vector rows = conn.callService(objectName, formData, operationType, callType);
        if (rows.size() > 0 && callType != CallType.CALL_OPERATION && operationType == ConnectionCore.OP_GET) {
            // The last row of the full result is used for paging, before any trimming for
            // firstOnly.
            conn.setNextPage((RSBItem) rows.get(rows.size() - 1), formData, objectName, conn.recorder);
        }
        if (firstOnly && rows.size() > 1) {
            final Vector single = new Vector();
            single.add(rows.get(0));
            return VectorUtil.toList(single);
        }
        return VectorUtil.toList(rows);
    }

    /**
     * Entries with a null name or null value are skipped, which also keeps nulls out of the
     * Hashtable, since it rejects them. Every value is stored as its string form. A later
     * parameter with the same name overwrites an earlier one.
     */
    private Hashtable buildParamTable(final List<ParameterValue> params) {
        final Hashtable values = new Hashtable();
        for (int i = 0; i < params.size(); ++i) {
            final ParameterValue param = params.get(i);
            if (param.name != null) {
                if (param.value != null) {
                    values.put(param.name, Converter.toStringValue(param.value));
                }
            }
        }
        return values;
    }

    /**
     * Fills target with the column values and WHERE comparison values of a non-GET statement.
     * Statements with an insert, update or merge subquery add nothing. Column and key schemas are
     * loaded per lowercase table name for the main table and each join; when flexibleschema is
     * set, a lookup failure is ignored and the maps may be partial. MERGE and DELETE must name
     * every key column of the table in the WHERE clause unless AllowUpdateWithoutKey is set.
     */
    private void addRowValues(final Hashtable target, final SqlStatement statement, final List<ParameterValue> parameters, final int operationType) throws Exception {
        final boolean hasSubQueries = (statement instanceof InsertStatement && ((InsertStatement)statement).getSubquery() != null) || (statement instanceof UpdateStatement && ((UpdateStatement)statement).getSubquery() != null) || (statement instanceof MergeStatement && ((MergeStatement)statement).getSubquery() != null);
        if (hasSubQueries) {
            return;
        }
        final Hashtable schemas = new Hashtable();
        final Hashtable keyMap = new Hashtable();
        final boolean flexibleSchema = Config.settings.getBoolean("flexibleschema");
        try {
            schemas.put(statement.alias.toLowerCase(), this.connection.getAdoColumns(statement.alias));
            keyMap.put(statement.alias.toLowerCase(), this.connection.getKeyColumns(statement.alias, SchemaResolver.SchemaKind.ADO_NET_SCHEMA));
            if (statement.joins.size() > 0) {
                for (final Join join : statement.joins) {
                    schemas.put(join.table.toLowerCase(), this.connection.getAdoColumns(join.table));
                    keyMap.put(join.table.toLowerCase(), this.connection.getKeyColumns(join.table, SchemaResolver.SchemaKind.ADO_NET_SCHEMA));
                }
            }
        }
        catch (final Exception e) {
            if (!flexibleSchema) {
                throw e;
            }
        }
        if (statement.columns != null && operationType != ConnectionCore.OP_GET) {
            for (final ColumnMapping mapping : statement.columns) {
                // Read-only checks run for MERGE only, and before the null-value and column-kind
                // filters, so even a skipped mapping can throw.
                if (operationType == ConnectionCore.OP_MERGE && !flexibleSchema) {
                    this.checkReadOnly(mapping, (List<RSBItem>) schemas.get(statement.alias.toLowerCase()));
                }
                if (mapping.value == null) {
                    continue;
                }
                if (mapping.kind != ItemKind.Column) {
                    continue;
                }
                // append is true, so a column assigned more than once collects its values in a
                // list (see putValue).
                this.addColumnValue(target, mapping.name, mapping.value, parameters, schemas, keyMap, true);
            }
        }
        final ConfigSettings settings = Config.settings;
        final boolean allowUpdateWithoutKey = settings.getBoolean("AllowUpdateWithoutKey");
        if (statement.criteria != null) {
            if (operationType == ConnectionCore.OP_MERGE || operationType == ConnectionCore.OP_DELETE) {
                final String columnName = "AllowNonKeyColumnInWhereClause";
                // The flag is true when the AllowNonKeyColumnInWhereClause setting is blank or
                // false; in that case comparisons on non-key columns are left out of the form
                // values.
                final boolean allowNonKeyColumn = settings.getString(columnName).equals("") || !settings.getBoolean(columnName);
                final Hashtable keys = new Hashtable();
                this.addAssignmentValuesChecked(target, statement.criteria, parameters, schemas, keyMap, allowNonKeyColumn, keys);
                if (!flexibleSchema) {
                    final List<RSBItem> columns = (List<RSBItem>) schemas.get(statement.alias.toLowerCase());
                    int keysIncluded = 0;
                    // Counts the key columns in the schema. For example, with keys Id and Line,
                    // WHERE Id = 1 gives keys.size() 1, not 2, and raises error 405; WHERE Id = 1
                    // AND Line = 2 passes. Repeated comparisons on one key count once, since keys
                    // is keyed by name.
                    for (final RSBItem column : columns) {
                        if (Converter.toBoolean(column.getAttr("ISKEY"), false)) {
                            ++keysIncluded;
                        }
                    }
                    if (!allowUpdateWithoutKey && (keys.size() == 0 || keys.size() != keysIncluded)) {
                        throw ErrorFactory.create(405);
                    }
                }
            }
            else {
                this.addAssignmentValues(target, statement.criteria, parameters, schemas, keyMap);
            }
        }
        else if (!allowUpdateWithoutKey && (operationType == ConnectionCore.OP_MERGE || operationType == ConnectionCore.OP_DELETE)) {
            // A MERGE or DELETE with no WHERE clause raises the same error unless updates without
            // a key are allowed.
            throw ErrorFactory.create(405);
        }
    }

    /**
     * Finds the first schema column whose name matches the mapping and throws if it is read-only
     * and the connection property does not allow it. A blank or missing ISREADONLY counts as
     * writable, and a mapping with no matching column passes.
     */
    private void checkReadOnly(final ColumnMapping mapping, final List<RSBItem> columns) throws Exception {
        final boolean allowUpdateReadOnly = this.connection.getBooleanProperty("allowupdatereadonlycolumns", false);
        for (final RSBItem column : columns) {
            final String columnName = column.getAttr("COLUMN_NAME");
            final String readonly = column.getAttr("ISREADONLY");
            boolean isReadOnly = false;
            if (readonly != null && readonly.length() > 0) {
                isReadOnly = RSBUtils.getAsBool(readonly);
            }
            if (!ColumnNames.matches(mapping.name, columnName)) {
                continue;
            }
            if (isReadOnly && !allowUpdateReadOnly) {
                throw new Exception("Column [" + mapping.name + "] is readonly. Set AllowUpdateReadonlyColumns to true to update a readonly column.");
            }
            break;
        }
    }

    /**
     * Collects every identifier comparison, with no key tracking and no skipping of non-key
     * columns.
     */
    private void addAssignmentValues(final Hashtable target, final ExpressionBase expression, final List<ParameterValue> parameters, final Hashtable<String, List<RSBItem>> schemas, final Hashtable<String, List<RSBItem>> keyMap) throws Exception {
        this.addAssignmentValuesChecked(target, expression, parameters, schemas, keyMap, false, null);
    }

    /**
     * Walks the WHERE tree recursively. Every node that is not a comparison is treated as an
     * AND/OR pair and both sides are visited. Comparisons whose left side is not an identifier, or
     * that have a subquery, are skipped. When keys is given and the schema is not flexible,
     * matching key columns are recorded under lowercase names for the caller's count, and non-key
     * columns are skipped if allowNonKeyColumn is set. The remaining comparisons go to
     * addColumnValue with append false.
     */
    private void addAssignmentValuesChecked(final Hashtable target, final ExpressionBase expression, final List<ParameterValue> parameters, final Hashtable<String, List<RSBItem>> schemas, final Hashtable<String, List<RSBItem>> keyMap, final boolean allowNonKeyColumn, final Hashtable<String, Integer> keys) throws Exception {
        final boolean flexibleSchema = Config.settings.getBoolean("flexibleschema");
        if (expression instanceof ComparisonNode) {
            final ComparisonNode node = (ComparisonNode)expression;
            if (node.column.type != TokenType.Identifier) {
                return;
            }
            if (node.subquery != null) {
                return;
            }
            if (!flexibleSchema && keys != null) {
                final List<RSBItem> schema = schemas.get(this.statement.sql.alias.toLowerCase());
                boolean isKey = false;
                for (final RSBItem column : schema) {
                    final String columnName = MetadataNames.getColumnName(column);
                    if (node.column.equals(columnName)) {
                        isKey = MetadataNames.isKey(column);
                        if (isKey) {
                            keys.put(columnName.toLowerCase(), 1);
                        }
                        break;
                    }
                }
                if (allowNonKeyColumn && !isKey) {
                    return;
                }
            }
            // With append false, a later literal comparison on the same column replaces an earlier
            // one, so WHERE Id = 1 OR Id = 2 sends Id = "2".
            this.addColumnValue(target, node.column.text, node.value, parameters, schemas, keyMap, false);
        }
        else {
            final BinaryLogicExpression logicalNode = (BinaryLogicExpression)expression;
            this.addAssignmentValuesChecked(target, logicalNode.left, parameters, schemas, keyMap, allowNonKeyColumn, keys);
            this.addAssignmentValuesChecked(target, logicalNode.right, parameters, schemas, keyMap, allowNonKeyColumn, keys);
        }
    }

    /**
     * Validates one column against its table schema unless flexibleschema is set, then stores its
     * value in target. A parameter token takes its bound value and is skipped when the value is
     * unbound, null or already present under this exact name. A literal NULL is skipped, and other
     * literals are first coerced to the column's numeric type. append decides whether repeats
     * accumulate or overwrite.
     */
    private void addColumnValue(final Hashtable target, final String columnName, final Token defaultValue, final List<ParameterValue> parameters, final Hashtable<String, List<RSBItem>> schemas, final Hashtable<String, List<RSBItem>> keyMap, final boolean append) throws Exception {
        final String alias = this.statement.sql.alias.toLowerCase();
        List<RSBItem> schema = null;
        List<RSBItem> keys = null;
        final boolean flexibleSchema = Config.settings.getBoolean("flexibleschema");
        if (!flexibleSchema) {
            schema = schemas.get(alias);
            keys = keyMap.get(alias);
            // 46 is the char code of '.'. For a qualified name such as "o.Id", the prefix is
            // matched case-insensitively against the values of tableAliases. With "orders" mapped
            // to "o", the schema and keys come from "orders"; with no match, the prefix itself is
            // used as the table key.
            final int dotIndex = columnName.indexOf(46);
            if (dotIndex > -1) {
                final String tableAlias = columnName.toLowerCase().substring(0, dotIndex);
                String realAlias = tableAlias;
                final Enumeration<String> enumeration = this.statement.sql.tableAliases.keys();
                while (enumeration.hasMoreElements()) {
                    final String key = enumeration.nextElement();
                    final String value = this.statement.sql.tableAliases.get(key);
                    if (value.equalsIgnoreCase(tableAlias)) {
                        realAlias = key.toLowerCase();
                        break;
                    }
                }
                schema = schemas.get(realAlias);
                keys = keyMap.get(realAlias);
            }
            MetadataNames.checkColumn(columnName, schema, keys);
        }
        if (defaultValue.isParameter()) {
            final ParameterValue param = this.findParam(parameters, defaultValue.text);
            if (param != null && param.value != null && !target.containsKey(columnName)) {
                this.putValue(target, columnName, Converter.toStringValue(param.value), append);
            }
        }
        else {
            if (defaultValue.type == TokenType.Null) {
                return;
            }
            if (!flexibleSchema) {
                // The coerced text is written back into the token, so the statement itself keeps
                // the normalized literal.
                defaultValue.text = this.coerceValue(schema, columnName, defaultValue.text);
            }
            this.putValue(target, columnName, defaultValue.text, append);
        }
    }

    /**
     * Rewrites a literal to the canonical string of its parsed number when the column's TYPE_NAME
     * is exactly "double" or "decimal". For example, "1.50" in a double column becomes the
     * Converter string of 1.5. Decimal parsing returns a BigDecimal and uses the default locale's
     * symbols. A parse failure, an empty value or an empty schema leaves the text unchanged.
     */
    private String coerceValue(final List<RSBItem> schema, final String columnName, String value) {
        if (value != null && value.length() > 0 && schema != null && schema.size() > 0) {
            final String typeName = this.findColumnAttr(schema, columnName, "TYPE_NAME");
            if ("double".equals(typeName)) {
                try {
                    value = Converter.toStringValue(Double.parseDouble(value));
                }
                catch (final Exception ex) {}
            }
            else if ("decimal".equals(typeName)) {
                try {
                    final DecimalFormat fmt = new DecimalFormat();
                    fmt.setMaximumFractionDigits(Integer.MAX_VALUE);
                    fmt.setParseBigDecimal(true);
                    value = Converter.toStringValue(fmt.parse(value));
                }
                catch (final Exception ex2) {}
            }
        }
        return value;
    }

    /**
     * The table prefix up to the first dot is dropped, so "o.Id" is looked up as "Id",
     * case-insensitively. The result is "" when no column matches or any lookup throws, so the
     * type checks in coerceValue simply fail.
     */
    private String findColumnAttr(final List<RSBItem> schema, String columnName, final String attrName) {
        try {
            final int dotIndex = columnName.indexOf(46);
            if (dotIndex > -1) {
                columnName = columnName.substring(dotIndex + 1);
            }
            for (final RSBItem column : schema) {
                final String colName = MetadataNames.getColumnName(column);
                if (columnName.equalsIgnoreCase(colName)) {
                    return column.getAttr(attrName);
                }
            }
        }
        catch (final Exception ex) {}
        return "";
    }

    /**
     * Anything from '#' onward is removed from the name, so numbered copies of a column share one
     * key. With append, repeats build a list: "Name#1" = "a" then "Name#2" = "b" leave
     * target["Name"] as ["a", "b"]. Without append, the last value wins. Target values can
     * therefore be a String or a List of Strings.
     */
    private void putValue(final Hashtable target, final String columnName, final String value, final boolean append) {
        final String key = this.stripSuffix(columnName);
        if (target.containsKey(key) && append) {
            final Object existing = target.get(key);
            // A third or later value is added to the list already stored under the key.
            if (existing instanceof List) {
                ((List<String>)existing).add(value);
            }
            else {
                final String existingValue = (String) existing;
                target.remove(key);
                final List<String> values = new ArrayList<String>();
                values.add(existingValue);
                values.add(value);
                target.put(key, values);
            }
        }
        else {
            target.put(key, value);
        }
    }

    private String stripSuffix(final String key) {
        if (key.contains("#")) {
            // indexOf(35) finds the same '#' that the contains check found: "Name#2" gives "Name"
            // and "#x" gives an empty key.
            return key.substring(0, key.indexOf(35));
        }
        return key;
    }

    private ParameterValue findParam(final List<ParameterValue> params, final String name) {
        return ParameterLookup.find(params, name);
    }
    /**
     * Handles every statement that is not CREATE/DROP TABLE, stored procedure or merge. A select
     * may be answered from the connection's query cache. Selects and get-deleted statements return
     * a StatementResult built from the rows and a map of lowercase table name to column list.
     * Insert, update and delete run runSelect, apply column types and names to the returned rows,
     * drop the table from the query cache, store the rows as the table's cached items and report
     * an update count of 1.
     */
    private CacheResult buildResultCommand(final boolean firstOnly, final int executionMode, final List<ParameterValue> params, final int[] updateCount) throws Exception {
        List<RSBItem> rows = null;
        List<RSBItem> columns = null;
        // The cache is consulted only for selects whose statement.cache flag is false; a hit is
        // returned without any service call.
        if (this.connection.queryCache != null && this.statement.getSelect() != null && !this.statement.cache) {
            final CacheResult cached = this.connection.queryCache.loadCache(new QueryRequest(this.statement, params, this.connection));
            if (cached != null) {
                return cached;
            }
        }
        if (this.statement.getSelect() != null || this.statement.getGetDeleted() != null) {
            Hashtable keys = null;
            columns = new ArrayList<RSBItem>();
            rows = new ArrayList<RSBItem>();
            keys = new Hashtable();
            if (this.tableName != null && this.tableName.length() > 0) {
                columns = this.connection.getColumnsByKind(this.tableName, 0);
                keys.put(this.tableName.toLowerCase(), columns);
                if (this.statement.getSelect() != null && this.statement.getSelect().joins.size() > 0) {
                    for (final Join join : this.statement.getSelect().joins) {
                        keys.put(join.table.toLowerCase(), this.connection.getColumnsByKind(join.table, 0));
                    }
                }
            }
            // A table-less SELECT SCOPE_IDENTITY() with exactly one function column returns the
            // connection's last identity rows instead of calling the service.
            if ((this.tableName == null || this.tableName.equals("")) && this.statement.getSelect() != null && this.statement.getSelect().columns.size() == 1 && this.statement.getSelect().columns.get(0) instanceof FunctionCall && this.statement.getSelect().columns.get(0).name.toUpperCase().equals("SCOPE_IDENTITY")) {
                rows = this.connection.getLastIdentity();
            }
            else if (this.statement.getGetDeleted() != null) {
                rows = this.runSelect(firstOnly, params);
                final DeleteStatement deleteStmt = this.statement.getGetDeleted();
                if (rows.size() > 0) {
                    final String deleteBy = rows.get(0).getAttr("DELETEBY");
                    if (deleteBy != null && deleteBy.length() > 0) {
                        // The DELETEBY value of the first returned row is split on commas, and
                        // each name is appended as a column of the delete statement, changing the
                        // parsed statement that later processing sees.
                        for (final String deleteColumnName : Converter.split(deleteBy, true, ",")) {
                            deleteStmt.columns.add(new ColumnMapping(deleteColumnName));
                        }
                    }
                }
            }
            else if (executionMode != 2 || columns.size() == 0) {
                if (this.statement.getSelect().schemaOnly) {
                    rows = this.connection.getSchemaRows(this.tableName);
                }
                else {
                    rows = this.runSelect(firstOnly, params);
                }
            }
            final StatementResult results = new StatementResult(rows, keys, this.statement, this.connection);
            results.settings = this.connection.resultSettings;
            return results;
        }
        rows = this.runSelect(firstOnly, params);
        final ConnectionCore conn = this.connection;
        columns = new ArrayList<RSBItem>();
        final ColumnSource source = MetadataNames.resolveSource(conn.getBaseFolder(), conn.getSchemaLoader(), this.tableName);
        // Column metadata comes from the ADO column list or from script info, depending on the
        // source resolved for the table; any other source leaves the list empty.
        if (source == ColumnSource.FROM_COLUMNS) {
            columns = this.connection.getAdoColumns(this.tableName);
        }
        else if (source == ColumnSource.FROM_SCRIPTINFO) {
            columns = this.connection.getColumns(this.tableName);
        }
        this.connection.applyColumnTypes(rows, columns);
        this.connection.applyColumnNames(rows, columns);
        if (this.connection.queryCache != null) {
            this.connection.queryCache.dropTable(this.tableName);
        }
        this.connection.setCachedItems(this.tableName, rows);
        // Reported as 1 whatever number of rows the service returned.
        updateCount[0] = 1;
        return new UpdateResult(new String[0], new Column[0], this.connection);
    }

    
    /**
     * Lists the select-list names for plain SQL; for command type 4 or a stored procedure it
     * returns just "*". A type 1 statement that is not a select gives an empty list.
     */
    private List<String> getColumnNames() {
        final List<String> columns = new ArrayList<String>();
        if (this.getCommandType() == 1 && this.statement.getStoredProcedure() == null) {
            final SelectStatement select = this.statement.getSelect();
            if (select != null) {
                for (final ColumnMapping mapping : select.columns) {
                    columns.add(mapping.name);
                }
            }
        }
        else {
            columns.add("*");
        }
        return columns;
    }

    
    /**
     * Plain SQL, stored-procedure and insert statements target their SQL alias; the rest use the
     * statement's target name.
     */
    private String getTargetTable() {
        if (this.getCommandType() == 1 || this.statement.getStoredProcedure() != null) {
            return this.statement.sql.alias;
        }
        if (this.statement.getInsert() != null) {
            return this.statement.sql.alias;
        }
        return this.statement.getTargetName();
    }

    
    /**
     * A missing connection raises error 240; an uninitialized one raises error 201.
     */
    private void checkReady() throws Exception {
        if (this.connection == null) {
            throw ErrorFactory.create(240);
        }
        if (!this.connection.isInitialized()) {
            throw ErrorFactory.create(201);
        }
    }

}
