/*
 * A callback interface through which a producer pushes tabular results and schema metadata. It
 * covers named entries, per-column values typed as text, number, flag or date (each passed as a
 * string), column and index descriptions, key links between tables, rows with options and flags,
 * and binary or boolean cells, plus begin and finish calls.
 */
package ZalvoVo;

public interface ResultSink {

	public void addEntry(String name, int row, String text);

	public void setTextValue(int col, String value);

	public void setNumericValue(int col, String value);

	public void finish();

	public void setFlagValue(int col, String value);

	public void setDateValue(int col, String value);

	public void addColumn(String name, String type, String typeName, String nullable, int size, String table, String remarks, String schema, String catalog, String seq);

	public void addIndex(String ordinal, String indexName, String columnName, int unique, String name);

	public void addFlags(String table, String prefix, boolean[] relationFlags);

	public void addKey(String name, String pktable, String pkcolumn, String fktable, boolean[] relationFlags);

	public void begin();

	public void setRowCount(int size);

	public void addRow(int row, String columnName, String value, String type, String ordinalPosition, String[] options, String label, long maxLength, boolean[] flags);

	public void addBinary(int i, String name, String table, long size, int precision, byte[] text, boolean[] flags);

	public void addBoolean(int i, String name, String table, boolean value);

}
