package ZalvoVo;

/**
 * Where the columns of a table come from: sys_tablecolumns, the info items of the table's script, or its data.
 */
public enum ColumnSource {
	FROM_COLUMNS, FROM_SCRIPTINFO, FROM_DATA
}
