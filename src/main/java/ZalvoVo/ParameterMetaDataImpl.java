package ZalvoVo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The parameters of a statement, by index from 1: their names (an EXEC's parameter names, else @1, @2, ... for the
 * ?s), and which are OUT parameters with their types.
 */
public class ParameterMetaDataImpl implements ParameterMetaData, JdbcWrapper {
	private List<String> names = new ArrayList<String>();
	private int count = 0;
	private Hashtable<Integer, Integer> outputTypes = new Hashtable<Integer, Integer>();

	public ParameterMetaDataImpl(String sql) throws SQLException {
		SqlStatement statement;
		try {
			statement = CacheStatement.parse(sql).getParsedQuery();
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
		if (statement instanceof StoredProcedureStatement) {
			for (ColumnMapping mapping : statement.columns) {
				if (mapping.value != null && mapping.value.isParameter())
					names.add(mapping.name.startsWith("@") ? mapping.name.substring(1) : mapping.name);
			}
		} else {
			for (Token parameter : statement.parameters)
				names.add(parameter.text);
		}
	}

	public void setParameterCount(int count) {
		this.count = count;
	}

	public int getParameterCount() {
		return count;
	}

	public void checkIndex(int index) throws SQLException {
		if (index < 1 || index > count)
			throw new SQLException("The parameter index " + index + " is out of range (1 to " + count + ").");
	}

	public String getParameterName(int index) throws SQLException {
		checkIndex(index);
		return index <= names.size() ? names.get(index - 1) : "@" + index;
	}

	/** Makes the parameter an OUT parameter of that type. */
	public void setOutputType(int index, int sqlType) throws SQLException {
		checkIndex(index);
		outputTypes.put(index, sqlType);
	}

	public int getOutputType(int index) throws SQLException {
		checkIndex(index);
		Integer type = outputTypes.get(index);
		return type == null ? Types.VARCHAR : type;
	}

	public int getParameterMode(int index) throws SQLException {
		checkIndex(index);
		return outputTypes.containsKey(index) ? parameterModeOut : parameterModeIn;
	}

	public int isNullable(int index) {
		return parameterNullableUnknown;
	}

	public boolean isSigned(int index) {
		return false;
	}

	public int getPrecision(int index) {
		return 0;
	}

	public int getScale(int index) {
		return 0;
	}

	public int getParameterType(int index) throws SQLException {
		return getOutputType(index);
	}

	public String getParameterTypeName(int index) throws SQLException {
		return "string";
	}

	public String getParameterClassName(int index) {
		return String.class.getName();
	}

}
