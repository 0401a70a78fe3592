package ZalvoVo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * The rows of a query. Its columns are those the statement selects (all the table's columns for *), typed as the
 * table's columns; a function's column is computed. When the script gave a next page, the rows that follow are
 * read page by page.
 */
public class StatementResult extends NetSuiteResultSet {
	// the scale of a column that has none: ResultSetImpl then reads its decimals as they are
	static final int NO_SCALE = 255;
	public Hashtable<String, String> settings;
	// the selected columns that have an alias: alias -> column name
	private Hashtable<String, String> aliases = new Hashtable<String, String>();

	public StatementResult(List<RSBItem> rows, Hashtable<String, List<RSBItem>> tableColumns, CacheStatement statement,
			ConnectionCore connection) throws Exception {
		this(rows, statement.sql.columns.isEmpty() ? columnsOf(rows) : columnsOf(statement.sql, tableColumns), statement.sql, connection);
	}

	protected StatementResult(List<RSBItem> rows, List<Column> columns, SqlStatement sql, ConnectionCore connection) throws RSBException {
		this.context = connection;
		this.page = (connection == null) ? null : connection.pageToken;
		this.metaData = new StatementMetaData(columns.toArray(new Column[0]), sql);
		for (int i = 0; sql != null && i < sql.columns.size(); i++) {
			ColumnMapping mapping = sql.columns.get(i);
			if (!(mapping instanceof FunctionCall) && !mapping.alias.equalsIgnoreCase(mapping.name))
				this.aliases.put(mapping.alias, mapping.name);
		}
		indexColumns(columns.toArray(new Column[0]));
		setRows(rows);
	}

	private static List<Column> columnsOf(SqlStatement sql, Hashtable<String, List<RSBItem>> tableColumns) throws Exception {
		List<RSBItem> table = (tableColumns == null) ? null : tableColumns.get(sql.alias.toLowerCase());
		List<Column> columns = new ArrayList<Column>();
		for (ColumnMapping mapping : sql.columns) {
			if (mapping.name.equals("*")) {
				for (int i = 0; table != null && i < table.size(); i++)
					columns.add(toColumn(table.get(i), table.get(i).getAttr("ColumnName")));
				continue;
			}
			RSBItem item = null;
			for (int i = 0; table != null && i < table.size() && !(mapping instanceof FunctionCall); i++) {
				if (table.get(i).getAttr("ColumnName").equalsIgnoreCase(mapping.name))
					item = table.get(i);
			}
			Column column = (item == null) ? new Column(mapping.alias, "string") : toColumn(item, mapping.alias);
			column.computed = mapping instanceof FunctionCall;
			columns.add(column);
		}
		return columns;
	}

	/** The columns of the rows' own attributes (a statement that selects none, as GETDELETED). */
	static List<Column> columnsOf(List<RSBItem> rows) {
		List<Column> columns = new ArrayList<Column>();
		List<String> names = new ArrayList<String>();
		for (RSBItem row : rows) {
			for (String name : row.listAttrs()) {
				if (!names.contains(name.toLowerCase())) {
					names.add(name.toLowerCase());
					columns.add(new Column(name, "string"));
				}
			}
		}
		return columns;
	}

	/** The column of a sys_tablecolumns row, under the name given. */
	static Column toColumn(RSBItem item, String name) throws RSBException {
		return new Column(name, item.getAttr("DataType"), Converter.toInt(item.getAttr("Length"), 2000),
				Converter.toInt(item.getAttr("NumericScale"), NO_SCALE));
	}

	// the rows of a page, each aliased column's value also kept under its alias
	private void setRows(List<RSBItem> rows) throws RSBException {
		for (RSBItem row : rows) {
			for (String alias : this.aliases.keySet()) {
				String value = row.getAttr(this.aliases.get(alias));
				if (value != null)
					row.setAttr(alias, value);
			}
		}
		this.rows = rows;
		this.rowIndex = -1;
	}

	@Override
	public boolean next() throws SQLException {
		// the rows past the statement's maximum row count are dropped
		if (this.statement != null && this.statement.getMaxRows() > 0 && this.rowCount >= this.statement.getMaxRows())
			return false;
		try {
			while (!super.next()) {
				if (this.page == null || this.context == null)
					return false;
				setRows(this.context.executePage(this));
			}
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
		this.rowCount++;
		return true;
	}
}
