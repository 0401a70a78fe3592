package ZalvoVo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * The items and columns of the driver's metadata tables, and the names they are looked up by.
 */
public class MetadataNames {

	public static final List<Column> tableSchema = Arrays.asList(new Column("TableName", "string"),
			new Column("TableType", "string"), new Column("Description", "string"));

	public static final List<Column> columnSchema = Arrays.asList(new Column("TableName", "string"),
			new Column("ColumnName", "string"), new Column("DataType", "string"), new Column("Length", "int"),
			new Column("NumericScale", "int"), new Column("IsNullable", "bool"), new Column("IsKey", "bool"),
			new Column("IsReadOnly", "bool"), new Column("Ordinal", "int"), new Column("Description", "string"));

	public static final List<Column> procedureSchema = Arrays.asList(new Column("ProcedureName", "string"),
			new Column("Description", "string"));

	/** The pseudo columns of a table from a PseudoColumns value: "table=column,..." pairs, * for any table. */
	public static List<RSBItem> loadMetadataNames(String pseudoColumns, String tableName) throws RSBException {
		List<RSBItem> names = new ArrayList<RSBItem>();
		if (pseudoColumns == null) {
			return names;
		}
		for (String pair : StringUtil.splitWith(pseudoColumns, true, ",;")) {
			String[] parts = StringUtil.splitOn(pair, "=");
			if (parts.length == 2 && (parts[0].trim().equals("*") || parts[0].trim().equalsIgnoreCase(tableName))) {
				RSBItem name = ItemFactory.create();
				name.setAttr("ColumnName", parts[1].trim());
				names.add(name);
			}
		}
		return names;
	}

	/** Whether the names hold the info item's name, or *. */
	public static boolean containsItem(List<RSBItem> names, RSBItem info) throws RSBException {
		for (RSBItem name : names) {
			String column = name.getAttr("ColumnName");
			if (column.equals("*") || column.equalsIgnoreCase(info.getAttr("info:name"))) {
				return true;
			}
		}
		return false;
	}

	/** A sys_tablecolumns row; its names are written as the driver's callers read them, in both of their forms. */
	public static RSBItem createColumnItem(String tableName, String name, String columnSize, int ordinal, String dataType,
			boolean isKey, boolean isReadOnly, String isNullable, String description, String properties, String scale)
			throws RSBException {
		RSBItem column = ItemFactory.create();
		column.setAttr("TableName", tableName);
		column.setAttr("ColumnName", name);
		column.setAttr("COLUMN_NAME", name);
		column.setAttr("DataType", dataType);
		column.setAttr("SystemDataType", dataType);
		column.setAttr("TYPE_NAME", dataType);
		column.setAttr("Length", columnSize == null ? "" : columnSize);
		column.setAttr("ColumnSize", columnSize == null ? "" : columnSize);
		column.setAttr("NumericScale", scale == null ? "" : scale);
		column.setAttr("DECIMAL_DIGITS", scale == null ? "" : scale);
		String nullable = "" + Converter.toBoolean(isNullable, !isKey);
		column.setAttr("IsNullable", nullable);
		column.setAttr("IS_NULLABLE", nullable);
		column.setAttr("IsKey", "" + isKey);
		column.setAttr("IsReadOnly", "" + isReadOnly);
		column.setAttr("Ordinal", "" + ordinal);
		column.setAttr("Description", description == null ? "" : description);
		column.setAttr("Properties", properties == null ? "" : properties);
		return column;
	}

	public static RSBItem createParamItem(String tableName, String name, int ordinal, String dataType, boolean isKey,
			boolean isReadOnly) throws RSBException {
		RSBItem param = createColumnItem(tableName, name, "", ordinal, dataType, isKey, isReadOnly, null, name, null, null);
		param.setAttr("info:name", name);
		param.setAttr("info:type", "input");
		return param;
	}

	/** A sys_tables (or sys_views) row. */
	public static RSBItem createTableItem(String name, ItemType type, String properties) throws RSBException {
		RSBItem table = ItemFactory.create();
		table.setAttr("TableName", name);
		table.setAttr("TableType", type == ItemType.ST_VIEW ? "VIEW" : "TABLE");
		table.setAttr("Description", properties == null ? "" : properties);
		return table;
	}

	/** A sys_procedures row. */
	public static RSBItem makeProcedureItem(String name) throws RSBException {
		RSBItem procedure = ItemFactory.create();
		procedure.setAttr("ProcedureName", name);
		procedure.setAttr("Description", "");
		return procedure;
	}

	public static String tableNameOf(RSBItem table) throws RSBException {
		return table.getAttr("TableName");
	}

	/** A copy of each item of the list. */
	public static List<RSBItem> copyList(List<RSBItem> items) {
		List<RSBItem> copies = new ArrayList<RSBItem>();
		for (RSBItem item : items) {
			RSBItem copy = ItemFactory.create();
			try {
				copy.copyFrom(item);
			} catch (RSBException e) {
			}
			copies.add(copy);
		}
		return copies;
	}

	public static int getScale(RSBItem item) throws RSBException {
		return Converter.toInt(item.getAttr("NumericScale"), 0);
	}

	/** Whether sys_data.rsd, the script of the tables that have none of their own, is in the folder or the schema. */
	public static boolean isSysDataPresent(String folder, SchemaLoader loader) {
		return StringUtil.fileExists(StringUtil.combinePath(folder, "sys_data.rsd")) || loader.exists("sys_data.rsd");
	}

	/**
	 * Where a table's columns come from: the info items of its own script, else sys_tablecolumns.rsd, else its data.
	 */
	public static ColumnSource resolveSource(String folder, SchemaLoader loader, String tableName) {
		String script = tableName + ".rsd";
		if (StringUtil.fileExists(StringUtil.combinePath(folder, script)) || loader.exists(script)) {
			return ColumnSource.FROM_SCRIPTINFO;
		}
		if (StringUtil.fileExists(StringUtil.combinePath(folder, "sys_tablecolumns.rsd")) || loader.exists("sys_tablecolumns.rsd")) {
			return ColumnSource.FROM_COLUMNS;
		}
		return ColumnSource.FROM_DATA;
	}

	public static boolean needsNormalizing(String name) {
		return name != null && name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0;
	}

	/** A name without the brackets or quotes around it. */
	public static String normalizeName(String name) {
		return needsNormalizing(name) ? name.substring(1, name.length() - 1) : name;
	}

	public static String normalizePattern(String pattern) {
		return normalizeName(pattern);
	}

	/** The rows of a JDBC result set, one item a row with an attribute a column. */
	public static List<RSBItem> readRows(ResultSet resultSet) throws SQLException, RSBException {
		List<RSBItem> rows = new ArrayList<RSBItem>();
		int count = resultSet.getMetaData().getColumnCount();
		while (resultSet.next()) {
			RSBItem row = ItemFactory.create();
			for (int i = 1; i <= count; i++) {
				Object value = resultSet.getObject(i);
				if (value != null) {
					row.setAttr(resultSet.getMetaData().getColumnName(i), value.toString());
				}
			}
			rows.add(row);
		}
		return rows;
	}

	public static String getColumnName(RSBItem column) throws RSBException {
		return column.getAttr("ColumnName");
	}

	public static boolean isKey(RSBItem column) throws RSBException {
		return Converter.toBoolean(column.getAttr("IsKey"), false);
	}

	/** Throws when the table's columns (or key columns) have none the reference names. */
	public static void checkColumn(String reference, List<RSBItem> columns, List<RSBItem> keys) throws RSBException {
		for (List<RSBItem> list : Arrays.asList(columns, keys)) {
			for (int i = 0; list != null && i < list.size(); i++) {
				if (ColumnNames.matches(reference, getColumnName(list.get(i))))
					return;
			}
		}
		throw new RSBException("rsb:query", "Invalid column name '" + reference + "'.");
	}
}
