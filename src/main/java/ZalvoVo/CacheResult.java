package ZalvoVo;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.util.Hashtable;
import java.util.List;

import belvomex.netsuite.RSBItem;

/**
 * The rows of a result, read one after another: the rows read so far (one item a row), the current row, the
 * columns, the connection they came from and, when the script gave one, the page that follows.
 */
public abstract class CacheResult implements JdbcWrapper {
	public List<RSBItem> rows;
	public int rowIndex = -1;
	/** The rows read so far, over all pages. */
	public int rowCount = 0;
	public ResultSetMetaData metaData;
	public Hashtable<String, Integer> columnIndexes;
	public ConnectionCore context;
	public PageToken page;

	public abstract boolean advance() throws Exception;

	public void close() throws SQLException {
		this.rows = null;
	}

	/** Indexes the columns by their names in lower case (1-based). */
	protected void indexColumns(Column[] columns) {
		this.columnIndexes = new Hashtable<String, Integer>();
		for (int i = columns.length; i >= 1; i--) {
			this.columnIndexes.put(columns[i - 1].name.toLowerCase(), i);
		}
	}

	/** The attribute name of a column: its name without the quotes around it. */
	protected String normalizeColumnName(String column) {
		return MetadataNames.normalizeName(column == null ? "" : column);
	}

	// ---- the ResultSet methods of JDBC 4 a result set answers alike

	public boolean isClosed() {
		return this.rows == null;
	}

	public int getHoldability() {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}


	public <T> T getObject(int column, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T getObject(String column, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(String c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Reader getNCharacterStream(int c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(String c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public NClob getNClob(int c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(String c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getNString(int c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(String c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowId getRowId(int c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(String c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public SQLXML getSQLXML(int c) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String c, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(String c, InputStream x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int c, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateAsciiStream(int c, InputStream x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String c, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(String c, InputStream x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int c, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBinaryStream(int c, InputStream x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String c, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(String c, InputStream x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int c, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateBlob(int c, InputStream x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(String c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateCharacterStream(int c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(String c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateClob(int c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(String c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNCharacterStream(int c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String c, NClob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(String c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int c, NClob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int c, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNClob(int c, Reader x, long n) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(String c, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateNString(int c, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(String c, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateRowId(int c, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(String c, SQLXML x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void updateSQLXML(int c, SQLXML x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
