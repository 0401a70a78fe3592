package ZalvoVo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a result set.
 */
public class NetSuiteMetaData implements ResultSetMetaData, JdbcWrapper {
	protected Column[] columns;

	public NetSuiteMetaData(Column[] columns) {
		this.columns = (columns == null) ? new Column[0] : columns;
	}

	private Column column(int index) throws SQLException {
		if (index < 1 || index > columns.length)
			throw new SQLException("The column index " + index + " is out of range.");
		return columns[index - 1];
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int index) throws SQLException {
		return column(index).name;
	}

	public String getColumnLabel(int index) throws SQLException {
		return getColumnName(index);
	}

	public int getColumnType(int index) throws SQLException {
		return column(index).type;
	}

	public String getColumnTypeName(int index) throws SQLException {
		return column(index).dataType;
	}

	public int getColumnDisplaySize(int index) throws SQLException {
		return column(index).size;
	}

	public int getPrecision(int index) throws SQLException {
		return column(index).size;
	}

	public int getScale(int index) throws SQLException {
		return column(index).scale;
	}

	public boolean isComputed(int index) throws SQLException {
		return column(index).computed;
	}

	public String getColumnClassName(int index) throws SQLException {
		switch (getColumnType(index)) {
			case Types.INTEGER: return Integer.class.getName();
			case Types.BIGINT: return Long.class.getName();
			case Types.SMALLINT: return Short.class.getName();
			case Types.TINYINT: return Byte.class.getName();
			case Types.DECIMAL: case Types.DOUBLE: return Double.class.getName();
			case Types.REAL: return Float.class.getName();
			case Types.BOOLEAN: return Boolean.class.getName();
			case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
			case Types.DATE: return java.sql.Date.class.getName();
			case Types.TIME: return java.sql.Time.class.getName();
			default: return String.class.getName();
		}
	}

	public int isNullable(int index) {
		return columnNullableUnknown;
	}

	public boolean isAutoIncrement(int index) {
		return false;
	}

	public boolean isCaseSensitive(int index) {
		return false;
	}

	public boolean isSearchable(int index) {
		return true;
	}

	public boolean isCurrency(int index) {
		return false;
	}

	public boolean isSigned(int index) throws SQLException {
		return !getColumnClassName(index).equals(String.class.getName());
	}

	public boolean isReadOnly(int index) {
		return true;
	}

	public boolean isWritable(int index) {
		return false;
	}

	public boolean isDefinitelyWritable(int index) {
		return false;
	}

	public String getTableName(int index) {
		return "";
	}

	public String getSchemaName(int index) {
		return "";
	}

	public String getCatalogName(int index) {
		return "";
	}

}
