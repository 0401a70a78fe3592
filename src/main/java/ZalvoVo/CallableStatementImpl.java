/*
 * Implements the JDBC callable-statement interface on top of BaseStatement, so stored-procedure
 * calls can be prepared, executed and their output values read. The setters, by name or by 1-based
 * index, hand each value to the base class and also add a ParameterValue record to statementInfo,
 * keyed by the name or by "@" plus the index. After execute or executeQuery, a copy of the
 * statement's result set is taken and advanced to its first row. Output getters then check that
 * the parameter is in output mode, turn an index into its declared name, and read that column from
 * the copied row. Parameter metadata is built lazily from the parsed query and shared by all of
 * these steps.
 */
package ZalvoVo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * JDBC call statement.
 */
public class CallableStatementImpl extends BaseStatement implements CallableStatement {

    /** Parameter meta data instance. */
    private ParameterMetaDataImpl parameterMetaData = null;
    /** Result set instance. */
    private ResultSet resultSet = null;

    /**
     * Callable statement constructor.
     * 
     * @param statement
     *        The statement with parameters.
     * @param connection
     *        The connection.
     * 
     * @throws SQLException
     *         If an error occurs.
     */
    CallableStatementImpl(String statement, ConnectionImpl connection)
            throws SQLException {
        super(statement, connection);
        // After the base constructor has set up statementInfo and its request, both the statement
        // type and the request's command type are set to the same code 4, which marks the
        // statement as a call.
        statementInfo.statementType = 4;
        statementInfo.request.setCommandType(4);
    }
    @Override
    public String getString(int parameterIndex) throws SQLException {
        // Index-based getters first reject an index that is out of range or not in output mode,
        // then map the index to its declared name, because output values are read from the copied
        // result row by column name, not by position.
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        // Needs a prior execute that produced at least one row; before that, after close or
        // clearParameters, or when the result was empty, resultSet is null.
        return resultSet.getString(name);
    }
    @Override
    public String getString(String parameterName) throws SQLException {
        // The name is matched case-insensitively only for the check; the read below uses the
        // caller's spelling as the column name, so the column lookup in the result set decides
        // whether a different case still finds the value.
        validateOutputParameterName(parameterName);
        return resultSet.getString(parameterName);
    }
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType)
            throws SQLException {
        // The index form requires the parameter to report output mode already before the SQL type
        // is recorded, so registering an index that is not an output parameter throws instead of
        // recording anything.
        assertOutputParameter(parameterIndex);
        ((ParameterMetaDataImpl)getParameterMetaData()).setOutputType(parameterIndex, sqlType);
    }
    @Override
    public void registerOutParameter(String parameterName, int sqlType)
            throws SQLException {
        // The name form resolves the index case-insensitively and records the type without the
        // output-mode check that the index form makes.
        int parameterIndex = findParameterIndex(parameterName);
        ((ParameterMetaDataImpl)getParameterMetaData()).setOutputType(parameterIndex, sqlType);
        super.setParameterValue(parameterName, null); // an OUT parameter takes no value in
    }
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, int scale)
            throws SQLException {
        // Delegates to the two-argument form, so only the SQL type is recorded and the scale is
        // not stored anywhere.
        registerOutParameter(parameterIndex, sqlType);
    }
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType,
            String typeName) throws SQLException {
        // Delegates to the two-argument form; typeName is not used.
        registerOutParameter(parameterIndex, sqlType);
    }
    @Override
    public void registerOutParameter(String parameterName, int sqlType,
            int scale) throws SQLException {
        // Delegates to the name-based two-argument form, so the OUT value is also reset there;
        // scale is not kept.
        registerOutParameter(parameterName, sqlType);
    }
    @Override
    public void registerOutParameter(String parameterName, int sqlType,
            String typeName) throws SQLException {
        // Delegates to the name-based two-argument form; typeName is not used.
        registerOutParameter(parameterName, sqlType);
    }
   /**
     * This method will validate whether the specified parameter name (well,
     * <i>String</i>, indeed) is the one that is an output parameter.
     * 
     * @param parameterName
     *        The name of the output parameter.
     * @throws SQLException
     *         If parameter with such name is not a valid output parameter.
     */
    private void validateOutputParameterName(String parameterName)
            throws SQLException {
        // Fails in one of two ways: the name lookup throws when no parameter matches, and the mode
        // check throws when a parameter matches but is not an output parameter.
        assertOutputParameter(findParameterIndex(parameterName));
    }
    /**
     * Asserts whether the parameter at specified index is an output parameter.
     * By convention, parameter indexes start at 1.
     * 
     * @param parameterIndex
     *        The index specified by JDBC user.
     * @throws SQLException
     *         If the index is invalid or the parameter at the index is not
     *         an output parameter.
     */
    private void assertOutputParameter(int parameterIndex) throws SQLException {
        // The range check runs first, so the mode lookup below is only asked about an index that
        // the metadata accepts.
        checkParameterIndex(parameterIndex);
        // Any mode other than 4 is treated as "not an output parameter" and rejected.
        if (getParameterMetaData().getParameterMode(parameterIndex) != 4) {
            throw new SQLException("Parameter at index [" + parameterIndex
                    + "] is not an output parameter.");
        }
    }
    /**
     * This method will find parameter index by specified parameter name.
     * 
     * @param parameterName
     *        The name of the parameter.
     * @return Parameter index found.
     * @throws SQLException
     *         If no parameter with such name exists.
     */
    private int findParameterIndex(String parameterName) throws SQLException {
        // Goes through getParameterMetaData rather than the field, so the metadata is created on
        // first use and a closed statement is refused; the local name hides the field.
        ParameterMetaDataImpl parameterMetaData = ((ParameterMetaDataImpl)getParameterMetaData());
        // Both sides are lowercased before comparing, so "OutVal" finds a parameter declared as
        // "outval"; a null name fails here with a NullPointerException.
        parameterName = parameterName.toLowerCase();
        int parameterCount = parameterMetaData.getParameterCount();
        /* Parameter indices start at 1. */
        for (int parameterIndex = 1; parameterIndex <= parameterCount; parameterIndex++) {
            String check = parameterMetaData.getParameterName(parameterIndex);
            check = check.toLowerCase();
            if (check.equals(parameterName)) {
                return parameterIndex;
            }
        }
        // The message shows the lowercased form of the name, not the caller's original spelling.
        throw new SQLException("No parameter named [" + parameterName
                + "] was found.");
    }
    /**
     * Returns parameter name by index.
     * 
     * @param parameterIndex Index of the parameter.
     * @return The name.
     * @throws SQLException If an error occurs.
     */
    private String getParameterName(int parameterIndex) throws SQLException {
        // The range is checked before the name lookup, so a bad index is reported by the
        // metadata's checkIndex and not by the name lookup.
        checkParameterIndex(parameterIndex);
        return ((ParameterMetaDataImpl)getParameterMetaData()).getParameterName(parameterIndex);
    }
    @Override
    public void setAsciiStream(String parameterName, InputStream inputStream,
            int length) throws SQLException {
        // Stream-based setters throw at once and store nothing, neither in the base class nor in
        // statementInfo.
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public void setBigDecimal(String parameterName, BigDecimal value)
            throws SQLException {
        // Named setters follow one pattern: the base class stores the value under the name, then a
        // ParameterValue record with the same name and value is added to statementInfo; setting
        // the same name twice adds a second record, since nothing here removes the first.
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setBinaryStream(String parameterName,
            InputStream inputStream, int length) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public void setBoolean(String parameterName, boolean value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setByte(String parameterName, byte value) throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setBytes(String parameterName, byte[] value)
            throws SQLException {
        // The bytes are turned into Base64 text first, and both the base value and the record hold
        // that text, not the raw array.
        String output = Converter.toBase64(value);
        super.setParameterValue(parameterName, output);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, output));
    }
    @Override
    public void setCharacterStream(String parameterName, Reader reader,
            int length) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public void setDate(String parameterName, Date value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setDate(String parameterName, Date value, Calendar cal)
            throws SQLException {
        // The Calendar is ignored; the date is stored exactly as with the two-argument form. The
        // Calendar overloads of setTime and setTimestamp below behave the same way.
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setDouble(String parameterName, double value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setFloat(String parameterName, float value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setInt(String parameterName, int value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setLong(String parameterName, long value) throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setNull(String parameterName, int value) throws SQLException {
        // Only the base value is set to null; unlike the other named setters, no ParameterValue
        // record is added, and the SQL type code is not used.
        super.setParameterValue(parameterName, null);
    }
    @Override
    public void setNull(String parameterName, int value, String typeName)
            throws SQLException {
        super.setParameterValue(parameterName, null);
    }
    @Override
    public void setObject(String parameterName, Object value)
            throws SQLException {
        // The object is stored as given, with no conversion; the setObject overloads below also
        // ignore targetSqlType and scaleOrLength.
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setObject(String parameterName, Object value, int targetSqlType)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setObject(String parameterName, Object value, int targetSqlType,
            int scaleOrLength) throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setShort(String parameterName, short value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setString(String parameterName, String value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setTime(String parameterName, Time value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setTime(String parameterName, Time value, Calendar cal)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setTimestamp(String parameterName, Timestamp value)
            throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setTimestamp(String parameterName, Timestamp value,
            Calendar cal) throws SQLException {
        super.setParameterValue(parameterName, value);
        statementInfo.parameterValues.add(new ParameterValue(parameterName, value));
    }
    @Override
    public void setURL(String parameterName, URL value) throws SQLException {
        super.setParameterValue(parameterName, value);
        throw new SQLException("Feature is not supported.");
    }
    /**
     * Check parameter index.
     * 
     * @param parameterIdx Parameter index.
     * @throws SQLException If invalid.
     */
    private void checkParameterIndex(int parameterIdx) throws SQLException {
        ((ParameterMetaDataImpl)getParameterMetaData()).checkIndex(parameterIdx);
    }
    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        // Index-based setters check the range first, then store the value by index in the base
        // class and add a record keyed as "@" plus the index, so index 3 yields the key "@3".
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        checkParameterIndex(parameterIndex);
        // The range is checked before encoding, so a bad index fails before any conversion; the
        // stored value and the record both hold the Base64 text.
        String output = Converter.toBase64(x);
        super.setParameterValue(parameterIndex, output);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, output));
    }
    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        checkParameterIndex(parameterIndex);
        super.setParameterValue(parameterIndex, x);
        statementInfo.parameterValues.add(new ParameterValue("@" + parameterIndex, x));
    }
    @Override
    public int getInt(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        // Same index-to-name path as getString; the value comes from the single row fetched after
        // execution.
        return resultSet.getInt(name);
    }
    @Override
    public int getInt(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getInt(parameterName);
    }
    @Override
    public Array getArray(int parameterIndex) throws SQLException {
        // Array, Blob, Clob, Ref, URL, byte-array and map-based getters throw at once, whether or
        // not the parameter is an output parameter.
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Array getArray(String parameterName) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getBigDecimal(name);
    }
    @Override
    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getBigDecimal(parameterName);
    }
    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int parameterIndex, int scale)
            throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        // The scale is passed on to the result set's deprecated scaled getter; the parameter is
        // still checked first and read by name.
        return resultSet.getBigDecimal(name, scale);
    }
    @Override
    public Blob getBlob(int parameterIndex) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Blob getBlob(String parameterName) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getBoolean(name);
    }
    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getBoolean(parameterName);
    }
    @Override
    public byte getByte(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getByte(name);
    }
    @Override
    public byte getByte(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getByte(parameterName);
    }
    @Override
    public byte[] getBytes(int parameterIndex) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public byte[] getBytes(String parameterName) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Clob getClob(int parameterIndex) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Clob getClob(String parameterName) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getDate(name);
    }
    @Override
    public Date getDate(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getDate(parameterName);
    }
    @Override
    public Date getDate(int parameterIndex, Calendar cal)
            throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getDate(name, cal);
    }
    @Override
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getDate(parameterName, cal);
    }
    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getDouble(name);
    }
    @Override
    public double getDouble(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getDouble(parameterName);
    }
    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getFloat(name);
    }
    @Override
    public float getFloat(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getFloat(parameterName);
    }
    @Override
    public long getLong(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getLong(name);
    }
    @Override
    public long getLong(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getLong(parameterName);
    }
    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        // After the output check, reading is handed to getObjectByType with the declared name,
        // which chooses the Java type from the registered output type.
        return getObjectByType(getParameterName(parameterIndex));
    }
    @Override
    public Object getObject(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return getObjectByType(parameterName);
    }
    /**
     * This method will get an object. The data type will be determined by the
     * output parameter's type specified by implementing class.
     * 
     * @param parameterName
     *        The name of the parameter.
     * @return The object - {@link String}, {@link BigDecimal}, {@link Integer},
     *         etc...
     * @throws SQLException
     *         If parameter type is not supported.
     */
    public Object getObjectByType(String parameterName) throws SQLException {
        // Validates again because this method is public and may be called directly with any name.
        validateOutputParameterName(parameterName);
        // SQL NULL is caught here before any typed getter runs. The primitive getters below would
        // otherwise turn NULL into 0 or false, so this is what makes getObject return null for a
        // NULL value.
        if(resultSet.getObject(parameterName) == null) {
            return null;
        }
        int parameterIndex = findParameterIndex(parameterName);
        // The type recorded by registerOutParameter decides the conversion; the value is always
        // read by name from the copied row.
        switch (((ParameterMetaDataImpl)getParameterMetaData()).getOutputType(parameterIndex)) {
            case Types.BIT:
            case Types.BOOLEAN: {
                // BIT and BOOLEAN both come back as a boxed Boolean.
                return getBoolean(parameterName);
            }
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER: {
                // TINYINT and SMALLINT are widened to Integer, along with INTEGER, so none of the
                // three yields Byte or Short.
                return getInt(parameterName);
            }
            case Types.BIGINT: {
                return getLong(parameterName);
            }
            case Types.FLOAT:
            case Types.REAL: {
                // FLOAT is returned as a Float, the same as REAL, not as a Double.
                return getFloat(parameterName);
            }
            case Types.DOUBLE: {
                return getDouble(parameterName);
            }
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY: {
                // Binary output types throw, which matches the getBytes getters that also throw.
                throw new SQLException("Feature is not supported.");
            }
            case Types.VARCHAR: {
                return getString(parameterName);
            }
            case Types.NUMERIC:
            case Types.DECIMAL: {
                // NUMERIC and DECIMAL are read as text and parsed. An empty string becomes 0,
                // "12.50" becomes a BigDecimal with value 12.50 and scale 2, and "abc" raises an
                // SQLException naming the parameter.
                String result = getString(parameterName);
                if(result != null ) {
                    if(result.length() == 0) {
                        return new BigDecimal(0);
                    }
                    try {
                        return new BigDecimal(result);
                    }
                    catch(NumberFormatException e){
                        throw new SQLException("Bad number format: [" + parameterName + "].");
                    }
                } else {
                    // Null text gives null; normally the null check at the top of the method has
                    // already returned before this point.
                    return null;
                }
            }
            case Types.DATE: {
                return getDate(parameterName);
            }
            case Types.TIME: {
                return getTime(parameterName);
            }
            case Types.TIMESTAMP: {
                return getTimestamp(parameterName);
            }
            case Types.CHAR:
            case Types.LONGVARCHAR:
            case Types.OTHER:
            default: {
                // CHAR, LONGVARCHAR, OTHER and every unlisted type code are returned as the
                // column's String value.
                return getString(parameterName);
            }
        }
    }
    @Override
    public Object getObject(int parameterIndex, Map<String, Class<?>> map)
            throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Object getObject(String parameterName, Map<String, Class<?>> map)
            throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Ref getRef(int parameterIndex) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public Ref getRef(String parameterName) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public short getShort(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getShort(name);
    }
    @Override
    public short getShort(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getShort(parameterName);
    }
    @Override
    public Time getTime(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getTime(name);
    }
    @Override
    public Time getTime(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getTime(parameterName);
    }
    @Override
    public Time getTime(int parameterIndex, Calendar cal)
            throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getTime(name, cal);
    }
    @Override
    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getTime(parameterName, cal);
    }
    @Override
    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getTimestamp(name);
    }
    @Override
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getTimestamp(parameterName);
    }
    @Override
    public Timestamp getTimestamp(int parameterIndex, Calendar cal)
            throws SQLException {
        assertOutputParameter(parameterIndex);
        final String name = getParameterName(parameterIndex);
        return resultSet.getTimestamp(name, cal);
    }
    @Override
    public Timestamp getTimestamp(String parameterName, Calendar cal)
            throws SQLException {
        validateOutputParameterName(parameterName);
        return resultSet.getTimestamp(parameterName, cal);
    }
    @Override
    public URL getURL(int parameterIndex) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public URL getURL(String parameterName) throws SQLException {
        throw new SQLException("Feature is not supported.");
    }
    @Override
    public boolean wasNull() throws SQLException {
        // Reports on the last value read from the copied row, so it only has meaning after one of
        // the getters above; it needs resultSet to be non-null just as the getters do.
        return resultSet.wasNull();
    }
    @Override
    public void close() throws SQLException {
        // The base close runs first; the copied row is dropped afterwards even though it was taken
        // separately from the base result set.
        super.close();
        closeResultSet();
    }
    @Override
    public void clearParameters() throws SQLException {
        // Clearing parameters also throws away the output row, so getters fail until the next
        // execute fetches a new one.
        super.clearParameters();
        closeResultSet();
    }
    @Override
    public boolean execute() throws SQLException {
        // The base execute must finish first, so that getResultSet in fetchResultSet returns the
        // result of this call and not an earlier one.
        boolean result = super.execute();
        fetchResultSet();
        return result;
    }
    @Override
    public ResultSet executeQuery() throws SQLException {
        ResultSet result = super.executeQuery();
        // The caller gets the base result set itself; output getters read from a separate copy, so
        // moving the returned set's cursor does not change the values the getters see.
        fetchResultSet();
        return result;
    }
    /**
     * This method will fetch a copy of the current result set. It will also
     * call 'next()' method for one time.
     * 
     * @throws SQLException
     *         If an error occurs.
     */
    private void fetchResultSet() throws SQLException {
        // Assumes getResultSet returns the driver's own result-set class, which provides copy; the
        // copy is advanced once so that getters read its first row. An empty result is closed at
        // once, leaving resultSet null.
        this.resultSet = ((NetSuiteResultSet)getResultSet()).copy();
        if (!this.resultSet.next()) {
            closeResultSet();
        }
    }
    /**
     * This function will close the result set which will also mark the state,
     * so we won't make additional calls to the JDBC driver.
     * 
     * @throws SQLException
     *         If an error occurs.
     */
    private void closeResultSet()
            throws SQLException {
        try {
            if (this.resultSet != null) {
                // Closing may throw; the finally block still clears the field, so a failed close
                // never leaves a stale row for the getters to read.
                this.resultSet.close();
            }
        } finally {
            this.resultSet = null; // Make sure we don't call anything on JDBC
                                   // driver.
        }
    }
    
    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Throws on a closed statement, so every path that uses parameter metadata, including the
        // private helpers, fails once the statement is closed.
        super.assertNotClosed();
        if(this.parameterMetaData == null) {
            // Built once from the SQL text and the number of parameters found by the parser, then
            // cached; clearParameters does not reset it, so registered output types outlive a
            // parameter clear.
            this.parameterMetaData = new ParameterMetaDataImpl(sql);
            int size = parser.getParsedQuery().parameters.size();
            this.parameterMetaData.setParameterCount(size);
        }
        return this.parameterMetaData;
    }
}
