/*
 * Presents a list of cached row items as a forward-only, read-only JDBC ResultSet. A caller first
 * calls next() to move rowIndex off -1. Each getter then reads by column name; the index overloads
 * first turn the position into a name through the metadata. readColumn finds the raw text for that
 * name, applying table-alias mapping, computed columns and column defaults, and the typed getters
 * convert that text. Cursor moves other than next() and all update methods are stubs that do
 * nothing or return false, and unsupported stream and LOB getters throw SQLException.
 */
package ZalvoVo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Relies on rows, rowIndex, rowCount, metaData, columnIndexes and context inherited from
 * CacheResult; rowIndex is -1 before the first next() and again after close().
 */
public class ResultSetImpl extends CacheResult implements ResultSet {
	/**
	 * Returned as-is by getStatement(); nothing in this class assigns it, so it stays null unless
	 * the creator sets it.
	 */
	public Statement statement;

	/**
	 * When true, readColumn looks up the column text exactly as given instead of normalizing it,
	 * and skips computed-column evaluation.
	 */
	protected boolean useRawName = false;

	/**
	 * Set by each readColumn call and read back by wasNull(), so it always describes the most
	 * recent column read.
	 */
	boolean lastNull = false;

	/**
	 * Lookup is case-insensitive because keys are matched in lower case; returns -1 both when no
	 * index map exists and when the name is absent.
	 */
	private int findColumnIndex(String column) {
		if (this.columnIndexes == null)
			return -1; 
		Integer ix = this.columnIndexes.get(column.toLowerCase());
		return (ix == null) ? -1 : ix.intValue();
	}

	/**
	 * Only forward movement through next() is supported, so absolute, first, last, previous and
	 * relative all report failure.
	 */
	public boolean absolute(int row) throws SQLException {
		return false;
	}

	public void afterLast() throws SQLException {
		
	}

	public void beforeFirst() throws SQLException {
		
	}

	public void cancelRowUpdates() throws SQLException {
		
	}

	public void clearWarnings() throws SQLException {
		
	}

	/**
	 * Clearing the context's row result and resetting rowIndex to -1 makes every later getter fail
	 * with the "must iterate" SQLException rather than read stale data.
	 */
	@Override
	public void close() throws SQLException {
		if (this.context != null)
			this.context.setRowResult(null); 
		this.rowIndex = -1;
		this.metaData = null;
		this.rows = null;
	}

	public void deleteRow() throws SQLException {
		
	}

	/**
	 * Returns -1 for an unknown label instead of throwing.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		return findColumnIndex(columnLabel);
	}

	public boolean first() throws SQLException {
		return false;
	}

	public Array getArray(int i) throws SQLException {
		throw new SQLException("getArray(int i) is not supported.");
	}

	public Array getArray(String colName) throws SQLException {
		throw new SQLException("getArray(String colName) is not supported.");
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLException("getAsciiStream(int columnIndex) is not supported.");
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		throw new SQLException("getAsciiStream(String columnName) is not suppoted.");
	}

	/**
	 * Every index overload in this class follows this pattern: the metadata maps the position to a
	 * column name and the name-based overload does the work.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return getBigDecimal(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Empty or null text yields BigDecimal.ZERO, not null, so wasNull() is the only way to tell a
	 * missing value from a stored zero.
	 */
	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			// 255 acts as a "no scale known" marker; only a column found in the index map can
			// replace it with the metadata scale, and 255 itself disables rounding.
			int len = 255;
			int idx = findColumnIndex(columnName);
			if (idx > -1)
				len = getMetaData().getScale(idx); 
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return BigDecimal.ZERO; 
			BigDecimal dec = StringUtil.toBigDecimal(val.toString(), BigDecimal.ZERO);
			// With scale 2 the text "3.14159" becomes 3.14, and "2.005" becomes 2.01 under
			// HALF_UP.
			if (len != 255)
				dec = dec.setScale(len, RoundingMode.HALF_UP); 
			return dec;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * Rounds twice: first to the column's metadata scale inside getBigDecimal, then to the
	 * caller's scale, so a value already cut to the column scale cannot regain digits.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return getBigDecimal(columnIndex).setScale(scale, RoundingMode.HALF_UP);
	}

	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		return getBigDecimal(columnName).setScale(scale, RoundingMode.HALF_UP);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new SQLException("getBinaryStream(int columnIndex) is not supported.");
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {
		throw new SQLException("getBinaryStream(String columnName) is not supported.");
	}

	public Blob getBlob(int i) throws SQLException {
		throw new SQLException("getBlob(int i) is not supported.");
	}

	public Blob getBlob(String colName) throws SQLException {
		throw new SQLException("getBlob(String colName) is not supported.");
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return getBoolean(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Empty text returns false before StringUtil.toBoolean is tried; any exception during the read
	 * or conversion is rethrown as SQLException with the same message.
	 */
	public boolean getBoolean(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return false; 
			boolean def = false;
			def = StringUtil.toBoolean(val.toString(), def);
			return def;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public byte getByte(int columnIndex) throws SQLException {
		return getByte(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Null or empty text gives 0; StringUtil.toByte gets 0 as its default.
	 */
	public byte getByte(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return 0; 
			byte def = 0;
			def = StringUtil.toByte(val.toString(), def);
			return def;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return getBytes(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Unlike the numeric getters, empty text gives null here; otherwise the text is handed
	 * unchanged to UnsafeUtil.decodeText.
	 */
	public byte[] getBytes(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return null; 
			String base64 = val.toString();
			return UnsafeUtil.decodeText(base64);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("getCharacterStream(int columnIndex) is not supported.");
	}

	public Reader getCharacterStream(String columnName) throws SQLException {
		throw new SQLException("getCharacterStream(String columnName) is not supported.");
	}

	public Clob getClob(int i) throws SQLException {
		throw new SQLException("getClob(int i) is not supported.");
	}

	public Clob getClob(String colName) throws SQLException {
		throw new SQLException("getClob(String colName) is not supported.");
	}

	/**
	 * 1007 is the JDBC CONCUR_READ_ONLY constant, matching the update methods below, which do
	 * nothing.
	 */
	public int getConcurrency() throws SQLException {
		return 1007;
	}

	public String getCursorName() throws SQLException {
		throw new SQLException("getCursorName() is not supported.");
	}

	public Date getDate(int columnIndex) throws SQLException {
		return getDate(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Text is parsed by parseDateTime, so both the date-time pattern and the date-only pattern are
	 * accepted, and the millisecond value is wrapped in a java.sql.Date.
	 */
	public Date getDate(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return null; 
			DateValue d = parseDateTime(val.toString());
			Date def = new Date(d.toDate().getTime());
			return def;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return getDate(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex), cal);
	}

	/**
	 * The caller's Calendar is modified: its time is set to the parsed instant before the Date is
	 * built from it.
	 */
	public Date getDate(String columnName, Calendar cal) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return null; 
			cal.setTimeInMillis(parseDateTime(val).toDate().getTime());
			Date def = new Date(cal.getTime().getTime());
			return def;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public double getDouble(int columnIndex) throws SQLException {
		return getDouble(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Reads the column scale the same way as getBigDecimal; with the 255 marker the parsed double
	 * is returned without rounding.
	 */
	public double getDouble(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			int len = 255;
			int idx = findColumnIndex(columnName);
			if (idx > -1)
				len = getMetaData().getScale(idx); 
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return 0.0D; 
			Double dbl = StringUtil.toDouble(val.toString(), 0.0);
			if (len == 255)
				return dbl.doubleValue(); 
			// Going through Double.toString rounds the printed decimal form: 2.675 with scale 2
			// becomes "2.675" and then 2.68, where new BigDecimal(2.675) would start from
			// 2.67499... and give 2.67.
			BigDecimal dec = new BigDecimal(Double.toString(dbl.doubleValue()));
			dec = dec.setScale(len, RoundingMode.HALF_UP);
			return dec.doubleValue();
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public int getFetchDirection() throws SQLException {
		throw new SQLException("getFetchDirection() is not supported.");
	}

	public int getFetchSize() throws SQLException {
		throw new SQLException("getFetchSize() is not supported");
	}

	public float getFloat(int columnIndex) throws SQLException {
		return getFloat(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Unlike getDouble, the setScale step runs even when the scale is still the 255 marker, and
	 * the float is rounded through its Float.toString text.
	 */
	public float getFloat(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			int len = 255;
			int idx = findColumnIndex(columnName);
			if (idx > -1)
				len = getMetaData().getScale(idx); 
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return 0.0F; 
			float flt = 0.0F;
			flt = StringUtil.toFloat(val.toString(), flt);
			BigDecimal dec = new BigDecimal(Float.toString(flt));
			dec = dec.setScale(len, RoundingMode.HALF_UP);
			return dec.floatValue();
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public int getInt(int columnIndex) throws SQLException {
		return getInt(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Null or empty text gives 0; other text goes through StringUtil.toInt with 0 as its default.
	 */
	public int getInt(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return 0; 
			int i = 0;
			i = StringUtil.toInt(val.toString(), i);
			return i;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public long getLong(int columnIndex) throws SQLException {
		return getLong(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	public long getLong(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return 0L; 
			long l = 0L;
			l = StringUtil.toLong(val.toString(), l);
			return l;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * The stored metaData is cast to NetSuiteMetaData; readColumn casts this same object further
	 * to StatementMetaData to reach the SQL statement.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return (NetSuiteMetaData)this.metaData;
	}

	/**
	 * The "must iterate" check comes first, then missing metadata, rows or current row give null
	 * without reading anything.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		Object o = null;
		if (this.metaData == null || this.rows == null || this.rows.get(this.rowIndex) == null)
			return null; 
		String name = ((NetSuiteMetaData)this.metaData).getColumnName(columnIndex);
		String val = null;
		try {
			// Read once only to tell whether the value is null; each typed branch below reads the
			// column again through its own getter.
			val = readColumn(name);
		} catch (RSBException re) {
			throw new SQLException(re.getMessage());
		} 
		// Only a null value yields null here; empty text goes on to the typed branch, so an
		// INTEGER column holding "" becomes Integer 0.
		if (val == null)
			return null; 
		// Cases follow the java.sql.Types codes: NUMERIC, DECIMAL and DOUBLE become Double;
		// TINYINT Byte; SMALLINT Short; INTEGER Integer; BIGINT Long; FLOAT Float; BOOLEAN
		// Boolean; TIMESTAMP, DATE and TIME their java.sql types; NULL gives null, and any other
		// type returns the raw text.
		switch (((NetSuiteMetaData)this.metaData).getColumnType(columnIndex)) {
			case 2:
			case 3:
			case 8:
				o = Double.valueOf(getDouble(columnIndex));
				break;
			case -6:
				o = Byte.valueOf(getByte(columnIndex));
				break;
			case 5:
				o = Short.valueOf(getShort(columnIndex));
				break;
			case 4:
				o = Integer.valueOf(getInt(columnIndex));
				break;
			case -5:
				o = Long.valueOf(getLong(columnIndex));
				break;
			case 6:
				o = Float.valueOf(getFloat(columnIndex));
				break;
			case 16:
				o = Boolean.valueOf(getBoolean(columnIndex));
				break;
			case 93:
				o = getTimestamp(columnIndex);
				break;
			case 91:
				o = getDate(columnIndex);
				break;
			case 92:
				o = getTime(columnIndex);
				break;
			case 0:
				o = null;
				break;
			default:
				o = val;
				break;
		} 
		return o;
	}

	/**
	 * A name missing from the index map returns the raw text from readColumn; a known name passes
	 * its mapped index to getObject(int), which resolves it back to a name through the metadata
	 * and reads the column again.
	 */
	public Object getObject(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		Object o = null;
		int idx = findColumnIndex(columnName);
		String val = null;
		try {
			val = readColumn(columnName);
		} catch (RSBException re) {
			throw new SQLException(re.getMessage());
		} 
		if (idx == -1) {
			o = val;
		} else {
			o = getObject(idx);
		} 
		return o;
	}

	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("getObject(int i, Map<String, Class<?> map) is not supported.");
	}

	public Object getObject(String colName, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("getObject(String colName, Map<String, Class<?> map) is not supported.");
	}

	public Ref getRef(int i) throws SQLException {
		throw new SQLException("getRef(int i) is not supported.");
	}

	public Ref getRef(String colName) throws SQLException {
		throw new SQLException("getRef(String colName) is not supported.");
	}

	/**
	 * Converts the 0-based rowIndex to JDBC's 1-based row number, so before the first next() this
	 * returns 0.
	 */
	public int getRow() throws SQLException {
		return this.rowIndex + 1;
	}

	public short getShort(int columnIndex) throws SQLException {
		return getShort(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Null or empty text gives 0; other text goes through StringUtil.toShort with 0 as its
	 * default.
	 */
	public short getShort(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return 0; 
			short num = 0;
			num = StringUtil.toShort(val.toString(), (short)0);
			return num;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public Statement getStatement() throws SQLException {
		return this.statement;
	}

	public String getString(int columnIndex) throws SQLException {
		return getString(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * The only getter that returns readColumn's text unconverted, so empty text stays "" and null
	 * stays null.
	 */
	public String getString(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			return readColumn(columnName);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * Resolves one column of the current row to text. It checks trial masking, builds the
	 * attribute name, reads the row item, and then lets a computed column or a column default
	 * override what was read.
	 */
	private String readColumn(String column) throws RSBException {
		String ret = null;
		String attr = null;
		String attrName = null;
		boolean isClassic = false;
		// Reset on each read; it is set to true only at the end, when the row gave null and
		// neither a computed column nor a default answered.
		this.lastNull = false;
		SqlStatement sqlStmt = null;
		
		// Any failure here, including metadata that is not a StatementMetaData, is swallowed, so
		// sqlStmt may remain null.
		try {
			sqlStmt = ((StatementMetaData)this.getMetaData()).sqlStatement;
			
			int colIx = this.findColumnIndex(column);
			if (colIx > -1) {
				int colType = ((ResultSetMetaData)getMetaData()).getColumnType(colIx);
				int colSqlLen = getMetaData().getColumnDisplaySize(colIx);
				boolean isComputed = ((NetSuiteMetaData)this.getMetaData()).isComputed(colIx);
				
				// In trial mode, string values past the row limit are masked.
				if (context != null && context.trialMode && this.rowCount > this.context.trialRowLimit && !isComputed && colType == 12 && colSqlLen >= "N/A-Trial Version".length()) {
					ret = "N/A-Trial Version";
					return ret;
					
				}
			}
		} catch (Exception te) { }
						
		// columnName keeps the caller's spelling; it is used for the computed-column and default
		// lookups and is the attribute name when useRawName is set.
		String columnName = (column == null) ? "" : column;
		 
		attr = normalizeColumnName(column);
		if (this.useRawName) {
			attr = columnName;
		}
			 
		// Replace the qualifier before the dot with the matching key of the statement's table map.
		int dotPos = -1;
		if ((dotPos = attr.indexOf('.')) > -1) {
			String left = attr.substring(0, dotPos);
			String right = attr.substring(dotPos + 1);
			for (Map.Entry entry : sqlStmt.tableAliases.entrySet()) {
				if (((String)entry.getValue()).equalsIgnoreCase(left)) {
					left = (String)entry.getKey();
					break;
				}
			}
			
			attr = left + "." + right;
		}
		
		// rowIndex must already point at a valid row; next() keeps it between 0 and rows.size() -
		// 1.
		RSBItem rsbItem = this.rows.get(this.rowIndex);
		
		attrName = columnName;
		// isClassic is never set to true in this method, so this branch always runs and attrName
		// always takes the normalized, alias-mapped name.
		if (!isClassic || sqlStmt == null || sqlStmt.tableName.startsWith("sys_")) {
			attrName = attr;
		}
		
		attrName = StringUtil.toAttributeName(attrName);
		
		// A null row item yields "" rather than null, so lastNull stays false for it.
		if(rsbItem != null)
			ret = rsbItem.getAttr(attrName);
		else 
			ret = "";

		ComputedColumn computed = null;
		
		if (context != null) {
			computed = context.getComputedColumn(columnName);
		}
		
		// A computed column registered under the caller's name takes precedence over the stored
		// attribute, but only when raw names are off.
		if (!this.useRawName) {
			if (computed != null) {
				return computed.evaluate(rsbItem);
			}
		}
		
		Token qryInfo = null;
		// A column default returns its token text and skips the null flag, so wasNull() reports
		// false even when the row had no value.
		if (!isClassic && context != null && (qryInfo = context.getColumnDefault(columnName)) != null) {
			return qryInfo.text;
		}
		
		if (ret == null) {
			lastNull = true;
		}
		
		return ret;
	}
	
	public Time getTime(int columnIndex) throws SQLException {
		return getTime(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Everything up to and including the first 'T' is dropped, so a combined date-time text keeps
	 * only its time part; the rest must be in hh:mm:ss form for Time.valueOf, or the resulting
	 * IllegalArgumentException is rethrown as SQLException.
	 */
	public Time getTime(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			String val = readColumn(columnName);
			if (val == null || val.equals(""))
				return null; 
			String ss = val.toString();
			int ix = -1;
			if ((ix = ss.indexOf('T')) > -1)
				ss = ss.substring(ix + 1); 
			Time def = Time.valueOf(ss);
			return def;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return getTime(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex), cal);
	}

	/**
	 * Delegates parsing to getTime(String) and then sets the caller's Calendar to that instant, so
	 * the Calendar is changed as a side effect.
	 */
	public Time getTime(String columnName, Calendar cal) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		try {
			Time time = getTime(columnName);
			if (time == null)
				return null; 
			cal.setTimeInMillis(time.getTime());
			Time def = new Time(cal.getTime().getTime());
			return def;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} 
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return getTimestamp(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex));
	}

	/**
	 * Parsing goes through parseDateTime; on any failure the SQLException carries only "Cannot
	 * parse" followed by the raw text, and the original message is dropped.
	 */
	public Timestamp getTimestamp(String columnName) throws SQLException {
		if (this.rowIndex == -1)
			throw new SQLException("You must iterate through the result set and check for the next row before reading from it."); 
		String vv = null;
		try {
			vv = readColumn(columnName);
			if (vv == null || vv.equals("")) {
				return null;
			} 
			DateValue d = parseDateTime(vv.toString());
			Timestamp def = new Timestamp(d.toDate().getTime());
			return def;
		} catch (Exception e) {
			throw new SQLException("Cannot parse " + vv);
		} 
	}

	/**
	 * Tries the date-time pattern first and then the date-only pattern; the first pattern that
	 * parses without throwing wins, and text matching neither falls back to DateValue.parse
	 * without a pattern, which may itself throw.
	 */
	private static final DateValue parseDateTime(String datetime) throws RSBException {
		
		DateValue d = null;
		// The list is split on ';', so the order of patterns in this string sets the order in
		// which they are tried.
		String dateTimeFormatList = "yyyy-MM-dd'T'HH:mm:ss;yyyy-MM-dd";
		String[] dateTimeFormats = new String[] {};
		if (!StringUtil.isNullOrEmpty(dateTimeFormatList))
			dateTimeFormats = StringUtil.split(dateTimeFormatList, 
				true, ";"); 
		for (String fmt : dateTimeFormats) {
			try {
				d = DateValue.parse(datetime, fmt);
				break;
			} catch (Exception e1) {  }
		} 
		if (d == null)
			d = DateValue.parse(datetime);
		
		return d;
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return getTimestamp(((NetSuiteMetaData)this.metaData).getColumnName(columnIndex), cal);
	}

	/**
	 * Unlike the other getters this one does not check rowIndex first, and it parses with
	 * StringUtil.parseDate rather than parseDateTime; the caller's Calendar is set to the parsed
	 * instant.
	 */
	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
		String val = null;
		try {
			val = readColumn(columnName);
			if (val == null || val.equals(""))
				return null; 
			cal.setTimeInMillis(StringUtil.parseDate(val.toString()).getTime());
			Timestamp def = new Timestamp(cal.getTime().getTime());
			return def;
		} catch (Exception e) {
			throw new SQLException("Cannot parse " + val);
		} 
	}

	/**
	 * 1003 is the JDBC TYPE_FORWARD_ONLY constant, in line with next() being the only way to move
	 * the cursor.
	 */
	public int getType() throws SQLException {
		return 1003;
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw new SQLException("getURL(int columnIndex) is not supported.");
	}

	public URL getURL(String columnName) throws SQLException {
		throw new SQLException("getURL(String columnName) is not supported.");
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLException("getUnicodeStream(int columnIndex) is not supported.");
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException {
		throw new SQLException("getUnicodeStream(String columnName) is not supported.");
	}

	/**
	 * Returns a fresh, empty SQLWarning on every call rather than null; clearWarnings has nothing
	 * to clear.
	 */
	public SQLWarning getWarnings() throws SQLException {
		return new SQLWarning();
	}

	public void insertRow() throws SQLException {
		
	}

	public boolean isAfterLast() throws SQLException {
		return false;
	}

	public boolean isBeforeFirst() throws SQLException {
		return false;
	}

	public boolean isFirst() throws SQLException {
		return false;
	}

	public boolean isLast() throws SQLException {
		return false;
	}

	public boolean last() throws SQLException {
		return false;
	}

	public void moveToCurrentRow() throws SQLException {
		
	}

	public void moveToInsertRow() throws SQLException {
		
	}

	/**
	 * Stops at the last row without moving past it: with 3 rows, rowIndex goes -1, 0, 1, 2 and the
	 * fourth call returns false while rowIndex stays at 2.
	 */
	public boolean next() throws SQLException {
		if (this.rowIndex < this.rows.size() - 1) {
			this.rowIndex++;
			return true;
		} 
		return false;
	}

	/**
	 * Lets CacheResult's generic iteration drive the same cursor that JDBC callers move with
	 * next().
	 */
	@Override
	public boolean advance() throws Exception {
		return next();
	}

	public boolean previous() throws SQLException {
		return false;
	}

	public void refreshRow() throws SQLException {
		
	}

	public boolean relative(int rows) throws SQLException {
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		return false;
	}

	public boolean rowInserted() throws SQLException {
		return false;
	}

	public boolean rowUpdated() throws SQLException {
		return false;
	}

	public void setFetchDirection(int direction) throws SQLException {
		
	}

	public void setFetchSize(int rows) throws SQLException {
		
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		
	}

	public void updateArray(String columnName, Array x) throws SQLException {
		
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		
	}

	public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
		
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		
	}

	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
		
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		
	}

	public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
		
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		
	}

	public void updateBlob(String columnName, Blob x) throws SQLException {
		
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException {
		
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		
	}

	public void updateByte(String columnName, byte x) throws SQLException {
		
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		
	}

	public void updateBytes(String columnName, byte[] x) throws SQLException {
		
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		
	}

	public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
		
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		
	}

	public void updateClob(String columnName, Clob x) throws SQLException {
		
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		
	}

	public void updateDate(String columnName, Date x) throws SQLException {
		
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		
	}

	public void updateDouble(String columnName, double x) throws SQLException {
		
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		
	}

	public void updateFloat(String columnName, float x) throws SQLException {
		
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		
	}

	public void updateInt(String columnName, int x) throws SQLException {
		
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		
	}

	public void updateLong(String columnName, long x) throws SQLException {
		
	}

	public void updateNull(int columnIndex) throws SQLException {
		
	}

	public void updateNull(String columnName) throws SQLException {
		
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		
	}

	public void updateObject(String columnName, Object x) throws SQLException {
		
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		
	}

	public void updateObject(String columnName, Object x, int scaleOrLength) throws SQLException {
		
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		
	}

	public void updateRef(String columnName, Ref x) throws SQLException {
		
	}

	public void updateRow() throws SQLException {
		
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		
	}

	public void updateShort(String columnName, short x) throws SQLException {
		
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		
	}

	public void updateString(String columnName, String x) throws SQLException {
		
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		
	}

	public void updateTime(String columnName, Time x) throws SQLException {
		
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		
	}

	public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
		
	}

	/**
	 * Reflects only the latest readColumn call, so it must be asked right after the getter of
	 * interest; empty text is not reported as null.
	 */
	public boolean wasNull() throws SQLException {
		return this.lastNull;
	}

	/**
	 * The new instance shares the same rows list, metadata and context objects as this one.
	 * statement and useRawName are not carried over, so they take their field defaults.
	 */
	protected ResultSet copy() {
		ResultSetImpl res = new ResultSetImpl();
		res.rows = this.rows;
		res.metaData = this.metaData;
		res.context = this.context;
		return res;
	}
}
